/*
 * Wraps a libVLC direct media player in a Swing control strip with a play/pause button, a seek
 * slider, a time label and a volume button. The strip is either embedded in a host panel or shown
 * in its own frame above a video area. The constructor finds the native library, builds the
 * players and wires player events to the widgets. setSong loads a song and, when waveform display
 * is on and no image is supplied, has a headless player transcode the audio to a temp WAV; that
 * player's finished event starts an AudioWaveformCreator for the slider. Playback requests go
 * through playFileThread, which waits for the previous playFile run through m_bThreadReady and
 * then runs playFile on a new thread. The factory and both players are static, so each new panel
 * replaces the ones built before it, and close releases whichever are current.
 */
package ralmenix;

import com.sun.jna.NativeLibrary;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.layout.GroupLayout;

import uk.co.caprica.vlcj.binding.LibVlc;
import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.direct.BufferFormat;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.DirectMediaPlayer;
import uk.co.caprica.vlcj.player.direct.RenderCallbackAdapter;
import uk.co.caprica.vlcj.player.direct.format.RV32BufferFormat;
import uk.co.caprica.vlcj.player.directaudio.DefaultAudioCallbackAdapter;
import uk.co.caprica.vlcj.player.directaudio.DirectAudioPlayer;
import uk.co.caprica.vlcj.player.headless.HeadlessMediaPlayer;
import uk.co.caprica.vlcj.runtime.RuntimeUtil;

public class PanelVlcNew extends javax.swing.JPanel {

    /**
     * Static, so the panel constructed last decides which parent is asked to stop other players
     * and to show messages.
     */
    static RalmeNixView m_parent = null;
    /**
     * Shared by every panel; reassigned by each constructor through initplayer and released by
     * close.
     */
    static MediaPlayerFactory m_factory = null;
    static DirectMediaPlayer m_directMediaPlayer = null;
    static HeadlessMediaPlayer m_headLessMediaPlayer = null;
    private boolean mousePressedPlaying = false;
    /**
     * Created lazily by playFile, and only for an external player.
     */
    JFrame m_frame = null;
    /**
     * True when the constructor received no host panel, so playFile shows the strip and the video
     * in a frame of its own.
     */
    boolean m_bExternPlayer = false;
    private Thread m_thread;
    /**
     * Set by playFileThread so that a playFile run still in progress stops the player instead of
     * starting playback.
     */
    private boolean m_bThreadMustStop;  
    /**
     * False while a playFile thread runs; playFile sets it back to true on each of its return
     * paths, which releases the wait loop in playFileThread.
     */
    private boolean m_bThreadReady;
    /**
     * Video frame buffer: the render callback writes pixels straight into this image's int array,
     * and ImagePane paints the same image.
     */
    private BufferedImage m_image;
    private ImagePane imagePane;
    /**
     * The fixed 360 by 360 size is requested from libVLC in the buffer format and is also used for
     * the image and the frame layout.
     */
    private int m_iWidth = 360; 
    private int m_iHeight = 360;
    private OneSong m_song;
    private String m_play;
    private String m_pause;
    public static boolean m_bShowWaveForm;
    /**
     * Fixed temp WAV path shared by all panels; it is set to null when the headless player cannot
     * be created, which turns off transcoding in setSong.
     */
    public static File m_tempFile;
    /**
     * Cached media length in milliseconds; 0 means not yet known and setSong resets it.
     */
    public static long m_lDurationActMedia;
    /**
     * The four colours are passed to AudioWaveformCreator when the waveform is built.
     */
    public static Color m_colWaveFormBk = OneColor.m_colBlack;
    public static Color m_colWaveFormFrom = OneColor.m_colWaveFormDef;
    public static Color m_colWaveFormTo = OneColor.m_colWaveFormDef;
    public static Color m_colWaveFormRms = OneColor.m_colRedDark2;

    /**
     * Sets a static flag, so the change applies to every panel; it must be set before initplayer
     * to decide whether a headless player is created.
     */
    public void showWaveForm(boolean bShow) {
        m_bShowWaveForm = bShow;
    }
    
    
    /**
     * A null panel makes an external player; bFirstPlayer controls only whether a failure to load
     * the native library shows the install dialog.
     */
    public PanelVlcNew(JPanel panel,boolean bFirstPlayer,RalmeNixView parent) {
        m_lDurationActMedia = 0;
        String tDir = System.getProperty("java.io.tmpdir");
        // Every instance points at the same file name inside java.io.tmpdir.
        m_tempFile = new File(String.format("%s/ims_tempfile.dat",tDir));
        m_bShowWaveForm=false; //default in new panel
        m_song = null;
        m_parent = parent;
        m_thread=null;
        m_bThreadMustStop = false;
        // Starts as ready so that the first playFileThread call does not wait.
        m_bThreadReady = true;
        
        // Must come before the slider UI is set and before initplayer, because the player
        // listeners use these widgets.
        initComponents();
        
        setBackground(null);
        setOpaque(false);
        
        m_bExternPlayer = panel==null;
        if (!m_bExternPlayer) {
            panel.setOpaque(false);
            panel.setLayout(new BorderLayout());
            panel.add(this);
        }
        
        // The custom UI holds the slider's background waveform image; setSong and the mouse
        // handler cast getUI() back to this class.
        CustomSliderRedNew sliderUI = new CustomSliderRedNew(positionSlider,this);
        positionSlider.setUI(sliderUI);
        boolean bFirstInit = bFirstPlayer;
        // The native search path must be set before MediaPlayerFactory is created in initplayer,
        // because the native library is loaded then.
        setVlcLib();
        // Forces waveform mode on before initplayer, so a headless player is always attempted.
        showWaveForm(true);
        initplayer(bFirstInit);
        
        // Labels for the two button states; the player event listeners switch between them.
        m_play = " \u25ba";
        m_pause = "\u25ae\u25ae"; 
        OneColor.setButton(btnPlayPause,m_play, new Dimension(24,29));
        btnPlayPause.setText(m_play);
        ((ButtonBlue)btnPlayPause).setColor(OneColor.m_colRed,OneColor.m_colRed,false);
        
    }

    /**
     * A non-positive length is not cached, so a call made before the media reports its length asks
     * the player again next time.
     */
    public long getMediaDuration() {
        if (m_lDurationActMedia>0) return m_lDurationActMedia; //use local var, more quicly
        m_lDurationActMedia = m_directMediaPlayer.getLength();
        return m_lDurationActMedia;
    }
    
    /**
     * Current playback time in milliseconds, read live from the player.
     */
    public long getMediaTime() {
        return m_directMediaPlayer.getTime();
    }

    
    public void getData() {
        BufferedImage b = m_directMediaPlayer.getSnapshot();  
        b = null;
    }
    
    
    // Set new song to the player
    public void setSong(OneSong s, Image waveform) {
        try {        
            m_song = s;
            if (m_directMediaPlayer.isPlayable()) m_directMediaPlayer.stop();   // a paused song too, so that play takes the new one
            ((CustomSliderRedNew)positionSlider.getUI()).setBackgroundImg(null); //erase previous bg image
            btnPlayPause.setText(m_play);
            // Moves the slider and the time label back to zero before a new song is loaded.
            updatePosition(0);
            updateTime(0);
            m_lDurationActMedia = 0; //first time

            // With a null song the player stays stopped and the slider stays blank.
            if (s==null) return;
            if (m_bShowWaveForm) {
                // A supplied image is used directly; it must be a BufferedImage, otherwise the
                // cast throws and the error is only printed below.
                if (waveform!=null) ((CustomSliderRedNew)positionSlider.getUI()).setBackgroundImg((BufferedImage)waveform);
                else if ((m_tempFile!=null) && (m_headLessMediaPlayer!=null)) {
                    System.out.println("temp wav:"+m_tempFile.getAbsolutePath());
                    m_headLessMediaPlayer.stop();
                    // Spaces are replaced by %20 in the media location; the sout option transcodes
                    // to 16-bit little-endian stereo PCM and writes a WAV file to the temp path
                    // instead of playing it.
                    m_headLessMediaPlayer.playMedia(m_song.strAudioFile.replace(" ", "%20"), 
                            "sout=#transcode{acodec=s16l,channels=2}:standard{dst=" + m_tempFile.getAbsolutePath() +",mux=wav,access=file}"
                    );                    
                }
            }
          
        }
        catch (Exception e) {
            // Errors are only printed, so the panel stays usable with an empty slider background.
            System.out.println(String.format("Error setSong(1): %s",e.getMessage()));
        }
        catch (Throwable t) {
            System.out.println(String.format("Error setSong(2): %s",t.getMessage()));
        }
    }

    
    /**
     * Tries automatic native discovery first; if that fails it adds a search path, either the VLC
     * app bundle on a Mac or a Windows folder chosen by where libvlc.dll exists and by the JVM's
     * bitness.
     */
    private static void setVlcLib() {
        boolean found = new NativeDiscovery().discover();
        if (found) {
            System.out.println(found);
            System.out.println(String.format("Vlc found: %s",LibVlc.INSTANCE.libvlc_get_version()));
        }
        else {
            if (RuntimeUtil.isMac()) {
                NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "/Applications/VLC.app/Contents/MacOS/lib");
            }
            else {
               //checl if vlc have been installed
                String strLib="C:\\Program Files\\VideoLAN\\VLC";  // a folder, as the others
                String strNorm=null,strX86=null;
                if (new File("C:\\Program Files\\VideoLAN\\VLC\\libvlc.dll").exists()) strNorm="C:\\Program Files\\VideoLAN\\VLC\\"; 
                if (new File("C:\\Program Files (x86)\\VideoLAN\\VLC\\libvlc.dll").exists()) strX86= "C:\\Program Files (x86)\\VideoLAN\\VLC";
                boolean b64Bits=false;
                try {                      
                    // If this property is absent, equals throws and the catch keeps the 32-bit
                    // default.
                    String s = System.getProperty("sun.arch.data.model");
                    if (s.equals("64")) b64Bits=true;
                }
                catch (Exception e) {
                    //default is 32bits
                }
                // On a 32-bit JVM: only the x86 folder present gives x86, only the normal folder
                // gives normal, both present gives x86, neither keeps the default; on a 64-bit JVM
                // the default folder is kept.
                if (b64Bits==false) { //seach a vlc in 32bits windonws (c:Program Files (x86) 
                    if ((strNorm==null) && (strX86!=null)) strLib=strX86;
                    else if ((strNorm!=null) && (strX86==null)) strLib=strNorm;
                    else if (strX86!=null) strLib=strX86;
                }
                // This only adds a directory to the search; the library is loaded later, when the
                // factory is created.
                NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), strLib);
                
            }
        }
    }
    
    /**
     * Any Throwable here, such as a link error when the native library is missing, is handled by
     * releasing the players and disabling the controls; only the first player also shows an
     * install dialog.
     */
    private void initplayer(boolean bFirstInit) {
        try {
                m_factory = new MediaPlayerFactory();
                // Must be created before the direct player, because TestRenderCallback's
                // constructor casts this image's raster buffer to DataBufferInt to obtain its
                // pixel array.
                m_image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(m_iWidth,m_iHeight);
                m_image.setAccelerationPriority(1.0f);
                // The pane shares the same image object, so each repaint shows the latest frame
                // written by libVLC.
                imagePane = new ImagePane(m_image);  
                m_directMediaPlayer = m_factory.newDirectMediaPlayer(new TestBufferFormatCallback(), new TestRenderCallback());
                                
                //Add listener
                m_directMediaPlayer.addMediaPlayerEventListener(
                new MediaPlayerEventAdapter() {
                    
                    @Override
                    public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
                        // These callbacks arrive from the player's event thread and update the
                        // Swing widgets directly from it.
                        updateTime(newTime);
                    }

                    @Override
                    public void positionChanged(MediaPlayer mediaPlayer, float newPosition) {
                        // The position is a fraction from 0 to 1, scaled to the slider maximum;
                        // with a default maximum of 100, a position of 0.25 sets 25.
                        updatePosition((int)(mediaPlayer.getPosition() * positionSlider.getMaximum()));
                    }

                    @Override
                    public void playing(MediaPlayer mediaPlayer) {
                        btnPlayPause.setText(m_pause);
                    }

                    @Override
                    public void paused(MediaPlayer mediaPlayer) {
                        btnPlayPause.setText(m_play);                        
                    }

                    @Override
                    public void stopped(MediaPlayer mediaPlayer) {
                        btnPlayPause.setText(m_play);    
                    }

                    @Override
                    public void finished(MediaPlayer mediaPlayer) {
                        btnPlayPause.setText(m_play);    
                    }
                });
            // The headless player only transcodes for waveforms, so it is built only in waveform
            // mode.
            if (m_bShowWaveForm) {
                try {
                    m_headLessMediaPlayer = m_factory.newHeadlessMediaPlayer();   
                    // Only finished does any work; the other overrides are empty.
                    m_headLessMediaPlayer.addMediaPlayerEventListener(new MediaPlayerEventAdapter() {
                                @Override
                                public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
                                }
    
                                @Override
                                public void positionChanged(MediaPlayer mediaPlayer, float newPosition) {
                                }
    
                                @Override
                                public void playing(MediaPlayer mediaPlayer) {
                                }
    
                                @Override
                                public void paused(MediaPlayer mediaPlayer) {
                                }
    
                                @Override
                                public void stopped(MediaPlayer mediaPlayer) {
                                }
    
                                @Override
                                public void finished(MediaPlayer mediaPlayer) {
                                    System.out.println("Downloaded...");
                                    new Thread() { // the wav's header is written when the transcoding stops, out of VLC's event thread
                                        public void run() {
                                            // Stops the headless player before the WAV is read
                                            // through a file URL.
                                            m_headLessMediaPlayer.stop();
                                            try {
                                            // The creator receives the slider's current size, the
                                            // four static colours and the slider itself.
                                            new AudioWaveformCreator(new URL(String.format("file:///%s",m_tempFile.getAbsolutePath())),null,true,
                                                    positionSlider.getWidth(),positionSlider.getHeight(),m_colWaveFormBk,m_colWaveFormFrom,m_colWaveFormTo,m_colWaveFormRms,positionSlider);
                                            }
                                            catch (Exception eee) {
                                                System.out.println("Error wavform creation...");
                                            }
                                        }
                                    }.start();
                                }
                                });
                    
                }
                catch (Exception ee) {
                   System.out.println("Error creating temp file for waveform");
                   // Clearing the path makes setSong skip transcoding for every later song.
                   m_tempFile = null; //no waveform
                   
                }
            }
        }
        catch (Throwable e) {
            
                // Releases the static factory and players, so every panel that shares them loses
                // them as well.
                close();
                btnPlayPause.setEnabled(false);
                btnSpeaker.setEnabled(false);
                positionSlider.setEnabled(false);
                // Limits the dialog to the first player, so several panels that fail do not each
                // show it.
                if (bFirstInit) {
                    String sVersion = System.getProperty("java.version", "?");
                    String sBits = System.getProperty("sun.arch.data.model", "?");                            
                    String sMessage = "If Java 64bits is installed, install VLC 64bits";
                    // Example: Java version V with 64 bits gives "You use Java V 64bits, please
                    // install VLC 64bits"; if the bits property is unknown the generic text stays.
                    if (!sBits.equals("?")) {
                        if (!sVersion.equals("?")) sMessage = String.format("You use Java %s %sbits, please install VLC %sbits",sVersion, sBits,sBits);
                        else sMessage = String.format("You use Java %sbits, please install VLC %sbits",sBits, sBits);
                    }

                    // Three rows: the explanation, the error button and the download link.
                    JPanel p = new JPanel(); p.setLayout(new GridLayout(3,1));
                    JLabelLink b = new JLabelLink();
                    b.init("<HTML>Click here to open download page VLC<BR>(http://www.videolan.org/vlc/)</HTML>", "http://www.videolan.org/vlc/","Click to go on VLC website");
                    p.add(new JLabel(String.format("<HTML>VLC player v2.1+ has not been found...<BR>(%s)<BR>Please install it if you want to play audio/video.<BR><BR></HTML>",sMessage)));


                    JButton msgErr = new JButton("See error message");
                    // Copied into a final local so the anonymous listener can show the exception
                    // message later.
                    final String strM = e.getMessage();
                    msgErr.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent evt) {
                            JOptionPane.showMessageDialog(null,strM);
                        }
                    }
                    );
                    msgErr.setFocusable(false);
                    msgErr.setContentAreaFilled(false);
                    msgErr.setVisible(true);
                    p.add(msgErr);
                    p.add(b);
                    JOptionPane.showMessageDialog(this,p);
                }
            }
    }

    /**
     * Builds the four widgets, their listeners and a group layout for this panel.
     */
    private void initComponents() {
        btnPlayPause = new ButtonBlue();
        positionSlider = new javax.swing.JSlider();
        timeLabel = new javax.swing.JLabel();
        btnSpeaker = new VolumeButtonNew();
        
        // Height is capped at 25 while the width may grow without limit.
        setMaximumSize(new java.awt.Dimension(32767, 25)); 
        setName("Form"); // NOI18N
        
        btnPlayPause.setName("btnPlayPause"); // NOI18N
        btnPlayPause.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    btnPlayPauseActionPerformed(evt);
                }
            });
        
        positionSlider.setValue(0);
        positionSlider.setName("positionSlider"); // NOI18N
        positionSlider.addMouseListener(new java.awt.event.MouseAdapter() {
                public void mouseReleased(java.awt.event.MouseEvent evt) {
                    positionSliderMouseReleased(evt);
                }
            });
        
        timeLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Needs the running RalmeNixApp instance to read the time label's initial text from its
        // resource map.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ralmenix.RalmeNixApp.class).getContext().getResourceMap(PanelVlcNew.class);
        timeLabel.setText(resourceMap.getString("timeLabel.text")); // NOI18N
        timeLabel.setName("timeLabel"); // NOI18N
        
        btnSpeaker.setName("btnSpeaker"); // NOI18N
        btnSpeaker.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                btnSpeakerMouseReleased(evt);
            }
        });
        
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontal order: button, slider (preferred width 241, may stretch without limit), time
        // label, speaker button, then a 12-pixel gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .add(btnPlayPause)

            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(positionSlider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(timeLabel)
            
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(btnSpeaker)            

            .add(12, 12, 12))
            );
        // All four widgets share one baseline row, followed by a 13-pixel bottom gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
            .add(btnPlayPause, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(timeLabel)
            .add(btnSpeaker, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
            .add(positionSlider, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE))
            .add(13, 13, 13))
            );
    }


    /**
     * A null event comes from playFile and always reloads the song and starts it from the
     * beginning; a real click toggles between pause and play. In both cases the parent is first
     * asked to stop or pause every other player.
     */
    private void btnPlayPauseActionPerformed(java.awt.event.ActionEvent evt) {
        if (!btnPlayPause.isEnabled()) return;
        m_parent.stopPauseAllPlayerExcept(this,true);
        if (evt==null){
            if (m_song==null) {
                System.out.println("Song was null");
                return;
            }
            else {
                
                // A media that fails to prepare reports its path through the parent and leaves the
                // player untouched.
                if (!m_directMediaPlayer.prepareMedia(m_song.strAudioFile.replace(" ", "%20"))) {
                    m_parent.showMessage("Error loading: " + m_song.strAudioFile);
                    return;
                };
                // Pauses first when the player is already playing, so that start runs on freshly
                // prepared media.
                if (m_directMediaPlayer.isPlaying()) m_directMediaPlayer.pause();
                m_directMediaPlayer.start();
            }
        }
        else {
                if (m_song==null) {
                    System.out.println("Song was null");
                    return;
                }
                // The song is prepared only when nothing is playable, so that a click after a
                // pause resumes at the paused position instead of restarting.
                if (!m_directMediaPlayer.isPlayable()) {
                    if (!m_directMediaPlayer.prepareMedia(m_song.strAudioFile.replace(" ", "%20"))) {
                       m_parent.showMessage("Error loading: " + m_song.strAudioFile);
                       return;
                    };
                }
                if (m_directMediaPlayer.isPlaying()) {
                    m_directMediaPlayer.pause();
                }
                else {
                    m_directMediaPlayer.start();
                }
            }
    }

    /**
     * Runs on the thread started by playFileThread, or directly from the slider handler; it opens
     * the external frame if needed and then starts the song through btnPlayPauseActionPerformed.
     */
    private void playFile(){//need VLC player libs
        if (!btnPlayPause.isEnabled()) {
            m_bThreadReady = true;
            return;
        }
        if ((m_song != null) && (m_song.strAudioFile!=null) && (m_song.strAudioFile.trim().length()!=0)) {
            if (m_bExternPlayer) {
                // The frame is built once and only hidden on close; its close handler stops
                // playback and resets the button label.
                if (m_frame == null) {
                    m_frame = new javax.swing.JFrame();
                    m_frame.setDefaultCloseOperation(javax.swing.JFrame.HIDE_ON_CLOSE);
                    m_frame.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowClosing(WindowEvent evt) {
                            m_directMediaPlayer.stop();
                            btnPlayPause.setText(m_play);
                            
                        }
                    }
                    );
                    m_frame.setLayout(new BorderLayout());
                    m_frame.setLocationRelativeTo(null);
                    // The control strip sits at the top and the video pane fills the rest of the
                    // frame.
                    m_frame.getContentPane().add(this, BorderLayout.NORTH);

                    imagePane.setSize(m_iWidth, m_iHeight);
                    imagePane.setMinimumSize(new Dimension(m_iWidth, m_iHeight));
                    imagePane.setPreferredSize(new Dimension(m_iWidth, m_iHeight));
                    m_frame.getContentPane().add(imagePane);

                    // With the 360-pixel size this gives 510 pixels of width and 570 plus the
                    // strip's height in pixels of height.
                    m_frame.setSize(m_iWidth+150, 210+m_iHeight+getHeight());
                }
                m_frame.setVisible(true);    
            }
            
            m_directMediaPlayer.stop();
       
            // If a newer request set the stop flag while this run was under way, playback is
            // stopped instead of started.
            if (m_bThreadMustStop) m_directMediaPlayer.stop();
                else btnPlayPauseActionPerformed(null);   
            
        }
        else { 
            // A song without a usable audio file only produces a message; a null song produces
            // nothing.
            if (m_song!=null) m_parent.showMessage(m_song.strTitle+": no audio file");
        }
        m_bThreadReady = true;
    }

    /**
     * Asks any running playFile to stop, blocks the caller in 100 ms steps until that run reports
     * ready, then starts a fresh playFile thread.
     */
    public void playFileThread(){//need VLC player libs
        if (!btnPlayPause.isEnabled()) return;
        m_bThreadMustStop = true;
        while (m_bThreadReady==false) {
            try {
                Thread.sleep(100); //a moment of pause
                System.out.println("Waiting End Thread...");
            }
            catch (Exception e) {

            }
        }
        m_bThreadMustStop = false;
        m_thread = new Thread() {
           public void run() {
               playFile();
           };
         };
            // Marked busy before start, so the next call waits until this run finishes.
            m_bThreadReady = false;
            m_thread.start();
    }

    
    /**
     * Releases both players before the factory they were created from; an exception is printed and
     * the remaining releases are skipped.
     */
    public static void close() {
        try {
            if (m_directMediaPlayer!=null) m_directMediaPlayer.release();
            if (m_headLessMediaPlayer!=null) m_headLessMediaPlayer.release();
            if (m_factory!=null) m_factory.release();
        }
        catch (Exception e)
        {
            System.out.println("Error: "+e.getMessage());
        }
    }

    /**
     * Seeks to a time in milliseconds and prints the time the player reports afterwards.
     */
    public void gotoTime(long lTime) {
        m_directMediaPlayer.setTime(lTime);
        System.out.println(String.format("gotoTime:%d",m_directMediaPlayer.getTime()));
    }
    
    private void positionSliderMouseReleased(java.awt.event.MouseEvent evt) {
        if (!positionSlider.isEnabled()) return;
        // Maps the click to a time: with a 200000 ms length, a width of 400 and x = 99, the result
        // is 200000 * 100 / 400 = 50000 ms.
        long lNewTime = getMediaDuration()*(evt.getX()+1)/positionSlider.getWidth();
        if (((CustomSliderRedNew)positionSlider.getUI()).getBackgroundImg()!=null) {
            if (m_bShowWaveForm) {
                // When a waveform background is shown, the temp WAV is loaded into the direct
                // player and started before the seek.
                m_directMediaPlayer.prepareMedia(m_tempFile.getAbsolutePath(),""); 
                m_directMediaPlayer.start();
            }
            
        }
        m_directMediaPlayer.setTime(lNewTime);
        
        // If nothing is playing, playFile runs on the calling thread and restarts the song, so the
        // seek has to be applied again afterwards.
        if (!m_directMediaPlayer.isPlaying()) {
            playFile();
            m_directMediaPlayer.setTime(lNewTime);  // the song started again: at the time clicked
            
        }
        
        
    }

    /**
     * Opens a popup with a vertical 0 to 100 slider set to the current volume; the volume is
     * applied only when a drag ends, because values are ignored while the slider is adjusting.
     */
    private void btnSpeakerMouseReleased(java.awt.event.MouseEvent evt) {
        if (!btnSpeaker.isEnabled()) return;
        JPopupMenu popup = new JPopupMenu();
        popup.setOpaque(false);
        popup.setBorderPainted(false);
        final JSlider volSlider = new JSlider(0, 100);
        CustomSlider sliderUI2 = new CustomSlider(volSlider);
        volSlider.setUI(sliderUI2);
        volSlider.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent evt) {
                JSlider slider = (JSlider) evt.getSource();
                if (!slider.getValueIsAdjusting()) {
                    int value = slider.getValue();
                    m_directMediaPlayer.setVolume(value);
                }
            }
        });
        volSlider.setOrientation(javax.swing.SwingConstants.VERTICAL);
        volSlider.setPreferredSize(new Dimension(20, 70));
        volSlider.setMinimumSize(new Dimension(20, 70));
        volSlider.setMaximumSize(new Dimension(20, 70));
        volSlider.setValue(m_directMediaPlayer.getVolume());
        popup.add(volSlider);
        popup.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    private void updatePosition(int value) {
        positionSlider.setValue(value);
    }
    private void updateTime(long millis) {
        // Formats milliseconds as minutes:seconds; 125000 ms is 125 s, which gives 2 minutes and
        // 125 - 120 = 5 seconds, shown as "02:05".
        timeLabel.setText(String.format("%02d:%02d", millis / 1000 / 60, (millis / 1000) - ((millis / 1000 / 60) * 60)));
    }
    /**
     * Paints the shared frame image unscaled at the top-left corner and paints nothing else.
     */
    private final class ImagePane extends JPanel {

        private final BufferedImage image;
        private final Font font;

        public ImagePane(BufferedImage image) {
            this.font = new Font("Sansserif", Font.BOLD, 36);
            this.image = image;
        }

        @Override
        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            g2.drawImage(image, null, 0, 0);
        }
    }

    /**
     * The adapter is given m_image's int pixel array as the target for each frame; onDisplay only
     * asks the pane to repaint.
     */
    private final class TestRenderCallback extends RenderCallbackAdapter {

        public TestRenderCallback() {
            super(((DataBufferInt) m_image.getRaster().getDataBuffer()).getData());
        }

        @Override
        public void onDisplay(DirectMediaPlayer mediaPlayer, int[] data) {
            imagePane.repaint();
        }
    }

    private final class TestBufferFormatCallback implements BufferFormatCallback {
        /**
         * Always asks for 32-bit RGB frames of 360 by 360, whatever the source size, so libVLC
         * delivers frames at that size.
         */
        public BufferFormat getBufferFormat(int sourceWidth, int sourceHeight) {
            return new RV32BufferFormat(m_iWidth, m_iHeight);
        }
    }

    /**
     * Writes the raw audio bytes it receives to a file; 4 is passed to the adapter as its block
     * size.
     */
    private final class TestAudioCallbackAdapter extends DefaultAudioCallbackAdapter {

        private final BufferedOutputStream out;

        public TestAudioCallbackAdapter(File output) throws IOException {
            super(4);
            out = new BufferedOutputStream(new FileOutputStream(output));
        }

        @Override
        protected void onPlay(DirectAudioPlayer mediaPlayer, byte[] data, int sampleCount, long pts) {
            try {
                // Writes the whole array for each callback; a write error is printed and playback
                // continues.
                out.write(data);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void flush(DirectAudioPlayer mediaPlayer, long pts) {
            System.out.println("flush");
        }

        @Override
        public void drain(DirectAudioPlayer mediaPlayer) {
            System.out.println("drain");
            // Flushes and closes the stream once the audio is drained; later writes would then
            // fail and only be printed.
            try {
                out.flush();
                out.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }


    // Variables declaration - do not modify                     
    private javax.swing.JButton btnPlayPause;
    private javax.swing.JButton btnSpeaker;
    /**
     * Its UI is replaced in the constructor by CustomSliderRedNew, and other methods cast getUI()
     * back to that class.
     */
    private javax.swing.JSlider positionSlider;
    private javax.swing.JLabel timeLabel;
// End of variables declaration                   

}
