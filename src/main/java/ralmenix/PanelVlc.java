/*
 * A Swing control strip (play/pause button, position slider, time label and volume button) drives
 * a vlcj direct media player that renders video into a fixed-size BufferedImage. The constructor
 * builds the widgets, adds the native library search path, then creates the factory and player;
 * player events feed back into the button text, slider and label. The strip is either placed in a
 * supplied panel or, when none is given, shown in its own frame above a video pane on first play.
 * playFileThread runs playFile on a background thread, guarded by two flags, and playFile calls
 * the button handler with a null event to prepare and start the song.
 */
package ralmenix;

import com.sun.jna.NativeLibrary;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

import org.jdesktop.layout.GroupLayout;

import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.direct.BufferFormat;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.DirectMediaPlayer;
import uk.co.caprica.vlcj.player.direct.RenderCallbackAdapter;
import uk.co.caprica.vlcj.player.direct.format.RV32BufferFormat;
import uk.co.caprica.vlcj.runtime.RuntimeUtil;

public class PanelVlc extends JPanel {
	int m_iIndex=0;
	/**
	 * Static, so every instance shares the parent passed to the most recent constructor; it is
	 * used to pause the other players and to show messages.
	 */
	static RalmeNixView m_parent=null;
	MediaPlayerFactory m_factory=null;
	DirectMediaPlayer m_directMediaPlayer=null;
	private boolean mousePressedPlaying=false;
	JFrame m_frame=null;
	boolean m_bExternPlayer=false;
	private Thread m_thread;
	/**
	 * Handshake between playFileThread and playFile: a new thread is started only after Ready is
	 * true, and playFile sets it back to true on each of its exit paths.
	 */
	private boolean m_bThreadMustStop,m_bThreadReady;
	private BufferedImage image;
	private ImagePane imagePane;
	/**
	 * Sets both the render image size and the buffer format requested from the player, whatever
	 * the source size.
	 */
	private int m_iWidth=360, m_iHeight=360;
	private OneSong m_song=null;
	private String m_play,m_pause;  // unicode button icon
        
	/**
	 * A null panel makes this an external player shown in its own frame. bFirstPlayer decides
	 * whether a failed player setup shows the install dialog.
	 */
	public PanelVlc(JPanel panel,boolean bFirstPlayer,RalmeNixView parent) {
		m_parent=parent;
		m_thread=null;
		m_bThreadMustStop=false;
		m_bThreadReady=true;
		initComponents();

		setBackground(null);
		this.setOpaque(false);
		m_bExternPlayer=(panel==null);
		if (!m_bExternPlayer) {   // main player or secondary player (in combobox with playlist)
			panel.setOpaque(false);
			panel.setLayout(new BorderLayout());
			panel.add(this);
		}
		
		CustomSliderRed sliderUI=new CustomSliderRed(positionSlider);
		positionSlider.setUI(sliderUI);		
		
		boolean bFirstInit=bFirstPlayer;
		// The search path has to be added before initplayer creates the factory, so that loading
		// the native library can find it.
		setVlcLib();
		initplayer(bFirstInit);

		m_play=" "+'\u25ba';
		m_pause=""+'\u25ae'+'\u25ae';
		
		OneColor.setButton(btnPlayPause,m_play,new Dimension(24,29));
		btnPlayPause.setText(m_play);
		((ButtonBlue) btnPlayPause).setColor(OneColor.m_colRed, OneColor.m_colRedDark, false);
	}
	
	public void setSong(OneSong s) {
		m_song=s;
		// Stops playing or paused media, so the next play prepares the new song rather than
		// resuming the old one. The slider and label are then reset to 0 and "00:00".
		if (btnPlayPause.isEnabled() && m_directMediaPlayer.isPlayable()) m_directMediaPlayer.stop();  		// stop music, paused too
		btnPlayPause.setText(m_play);
		updatePosition(0);
		updateTime(0);
	}
	
	/**
	 * On macOS this adds the application bundle's library folder. Otherwise a 64-bit JVM keeps the
	 * first folder. A 32-bit JVM uses the x86 folder when only it, or both, contain the library;
	 * it uses the normal one when only that exists, and keeps the default when neither does.
	 */
	private static void setVlcLib() {
		if (RuntimeUtil.isMac()) {
			NativeLibrary.addSearchPath(
				RuntimeUtil.getLibVlcLibraryName(), "/Applications/VLC.app/Contents/MacOS/lib"
			);
		}
		else {
			String strLib="C:\\Program Files\\VideoLAN\\VLC";	// a folder, as the others
			String strNorm=null, strX86=null;
			if ((new File("C:\\Program Files\\VideoLAN\\VLC\\libvlc.dll")).exists()) strNorm="C:\\Program Files\\VideoLAN\\VLC\\";
			if ((new File("C:\\Program Files (x86)\\VideoLAN\\VLC\\libvlc.dll")).exists()) strX86="C:\\Program Files (x86)\\VideoLAN\\VLC";
			boolean b64Bits=false;
			try {
				// If the property is absent, equals throws, the exception is swallowed and the JVM
				// is treated as 32-bit.
				String s = System.getProperty("sun.arch.data.model");	// try to detect 32 / 64 bits!
				if (s.equals("64")) b64Bits=true;
			}
			catch (Exception e) {}
			if (!b64Bits) {
				if ((strNorm==null) && (strX86!=null)) strLib=strX86;
				else if ((strNorm!=null) && (strX86==null)) strLib=strNorm;
				else if (strX86!=null) strLib=strX86;
			}
			NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), strLib);
		}
	}

	// Init native player
	private void initplayer(boolean bFirstInit) {
		// Throwable is caught so that a native library that fails to load disables the controls
		// instead of failing the constructor.
		try {
			m_factory = new MediaPlayerFactory();

			// Set up the image and image pane that will be used to render the video
			image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(m_iWidth, m_iHeight);
			image.setAccelerationPriority(1.0f);
			imagePane = new ImagePane(image);

			// Set up the media player that will be used to play the media, passing our custom buffer format and callback
			m_directMediaPlayer = m_factory.newDirectMediaPlayer(
				new PanelVlc.TestBufferFormatCallback(), 
				new PanelVlc.TestRenderCallback()
			);

			m_directMediaPlayer.addMediaPlayerEventListener(new MediaPlayerEventAdapter() {
				@Override
				public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
					updateTime(newTime);
				}

				@Override
				public void positionChanged(MediaPlayer mediaPlayer, float newPosition) {
					// Scales the 0..1 fraction to the slider's 0..100, e.g. 0.4237 becomes 42. It
					// reads getPosition rather than newPosition.
					updatePosition((int) (mediaPlayer.getPosition() * 100.0f));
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
		} 
		catch (Throwable e) {
			// Releases whatever was created before the failure; close skips null members.
			close();
			btnPlayPause.setEnabled(false);
			btnSpeaker.setEnabled(false);
			positionSlider.setEnabled(false);
			// Only the first player shows the dialog, so several failing players don't each open
			// one.
			if (bFirstInit) {
				JPanel p=new JPanel();
				p.setLayout(new GridLayout(3,1));
				JLabelLink b=new JLabelLink();
				b.init("<HTML>Click here to open download page VLC<BR>(http://www.videolan.org/vlc/)</HTML>","http://www.videolan.org/vlc/","Click to go on VLC website");
				p.add(new JLabel("<HTML>VLC player v1.2+ has not been found...<BR>Please install it if you want to play audio/video.<BR><BR></HTML>"));
				JButton msgErr=new JButton("See error message");
				// A final copy lets the anonymous listener show the message later.
				final String strM=e.getMessage();
				msgErr.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt) {
						MyMsg.showBigText(null, strM,null,null);
					}
				});
				msgErr.setFocusable(false);
				msgErr.setContentAreaFilled(false);
				msgErr.setVisible(true);

				p.add(msgErr);
				p.add(b);

				JOptionPane.showMessageDialog(this, p);
			}
		}
	}
	

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// Netbeans form ///////////////////////////////////////////////////////////////////////////////////
	private JButton btnPlayPause;
	private JButton btnSpeaker;
	private JSlider positionSlider;
	private JLabel timeLabel;

	/**
	 * Must run before the constructor styles btnPlayPause and positionSlider. The horizontal group
	 * stretches the slider from a preferred width of 232 to fill the row.
	 */
	private void initComponents() {
		btnPlayPause = new ButtonBlue();
				positionSlider = new JSlider();
				timeLabel = new JLabel();
				btnSpeaker = new VolumeButton();

				//======== this ========
				setMaximumSize(new Dimension(32767, 25));
			setName("Form");

			//---- btnPlayPause ----
			btnPlayPause.setName("btnPlayPause");
				btnPlayPause.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						btnPlayPauseActionPerformed(evt);
					}
				});

			//---- positionSlider ----
			positionSlider.setValue(0);
				positionSlider.setName("positionSlider");
				positionSlider.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent evt) {
						positionSliderMouseReleased(evt);
					}
				});

			//---- timeLabel ----
			timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
				timeLabel.setName("timeLabel");

			//---- btnSpeaker ----
			btnSpeaker.setName("btnSpeaker");
				btnSpeaker.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent evt) {
						btnSpeakerMouseReleased(evt);
					}
				});

			org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
				setLayout(layout);
				layout.setHorizontalGroup(
					layout.createParallelGroup()
						.add(layout.createSequentialGroup()
							.addContainerGap()
							.add(btnPlayPause)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(positionSlider, GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
							.add(timeLabel)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
							.add(btnSpeaker)
							.addContainerGap())
				);
				layout.setVerticalGroup(
					layout.createParallelGroup()
						.add(layout.createSequentialGroup()
							.add(26, 26, 26)
							.add(layout.createParallelGroup()
								.add(layout.createSequentialGroup()
									.add(layout.createParallelGroup()
										.add(btnSpeaker, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
										.add(timeLabel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
									.add(28, 28, 28))
								.add(btnPlayPause, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
						)
						.add(positionSlider, GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
				);
	}


	/**
	 * A null event means a call from playFile: the song is always prepared again and started. A
	 * click prepares the media only when nothing is playable, then toggles between pause and
	 * start. The other players are paused first, even when no song is set.
	 */
	private void btnPlayPauseActionPerformed(ActionEvent evt) {
		if (!btnPlayPause.isEnabled()) return;
		m_parent.stopPauseAllPlayerExcept(this,true);
		if (m_song==null) return;

		if (evt==null) {	// external call
			// Spaces in the file path are encoded as %20 before being handed to the player.
			if (!m_directMediaPlayer.prepareMedia(m_song.strAudioFile.replace(" " ,"%20"))) {
				m_parent.showMessage("Error loading: "+m_song.strAudioFile);
				return;
			}
			// A playing player is paused before starting the freshly prepared media.
			if (m_directMediaPlayer.isPlaying()) m_directMediaPlayer.pause();
			m_directMediaPlayer.start();
		}
		else {
			if (!m_directMediaPlayer.isPlayable() && !m_directMediaPlayer.prepareMedia(m_song.strAudioFile.replace(" " ,"%20"))) {  // this is for open new filename
				m_parent.showMessage("Error loading: "+m_song.strAudioFile);
				return;
			}
			if (m_directMediaPlayer.isPlaying()) m_directMediaPlayer.pause();
			else m_directMediaPlayer.start();
		}
	}
	
	/**
	 * Sets MustStop and polls every 100 ms until the previous thread reports Ready. Ready is
	 * cleared before start so that a concurrent second call waits.
	 */
	public void playFileThread() {
		if (!btnPlayPause.isEnabled()) return;
		m_bThreadMustStop=true;	// stop thread actual if necessary
		while(!m_bThreadReady) {
			try {Thread.sleep(100); System.out.println("Waiting End Thread...");} catch(Exception e) {}
		}
		
		m_bThreadMustStop=false;
		m_thread=new Thread() {
			public void run() {
				playFile();
			}
		};
		m_bThreadReady=false;
		m_thread.start();
	}

	/** play an audio/video file from a video panel */
	private void playFile() {
		if (!btnPlayPause.isEnabled()) {
			m_bThreadReady=true;
			return;
		}
		// Empty or blank audio paths are reported by title, but only when a song exists.
		if ((m_song==null)||(m_song.strAudioFile==null)||(m_song.strAudioFile.trim().length()==0)) {
			if (m_song!=null) m_parent.showMessage(m_song.strTitle+": no audio file");
			m_bThreadReady=true;
			return;
		}

		if (m_bExternPlayer) {
			// The frame is built once and reused. Closing it hides it and stops playback, because
			// it hides on close rather than disposing.
			if (m_frame==null) {
				m_frame=new JFrame();
				m_frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
				m_frame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent evt) {
						m_directMediaPlayer.stop();
						btnPlayPause.setText(m_play);
					}
				});
				m_frame.setLayout(new BorderLayout());
				m_frame.setLocationRelativeTo(null);
				m_frame.getContentPane().add(this, BorderLayout.NORTH);
				
				imagePane.setSize(m_iWidth, m_iHeight);
				imagePane.setMinimumSize(new Dimension(m_iWidth,m_iHeight));
				imagePane.setPreferredSize(new Dimension(m_iWidth,m_iHeight));
                m_frame.getContentPane().add(imagePane);
                

				// The frame is the video size plus 150 in width, and the video height plus this
				// strip's height plus 210 in height.
				m_frame.setSize(m_iWidth+150,210+m_iHeight+getHeight());
			}
			m_frame.setVisible(true);  // show external player
		}
		m_directMediaPlayer.stop();		// Sometimes not sure that last audio is stopped...
		
		// If a newer playFileThread call arrived during setup, this thread only stops the player
		// instead of starting it.
		if (m_bThreadMustStop) m_directMediaPlayer.stop();
		else btnPlayPauseActionPerformed(null); // prepare & play !!!
		m_bThreadReady=true;
	}

	/**
	 * Releases the player before its factory; any exception is printed and ignored.
	 */
	public void close() {
		try {
			if (m_directMediaPlayer!=null) m_directMediaPlayer.release();
			if (m_factory!=null) m_factory.release();
		}
		catch (Exception e) {System.out.println("Error: "+e.getMessage());}
	}
	
	private void positionSliderMouseReleased(MouseEvent evt) {
		if (!positionSlider.isEnabled()) return;
		// Starts playFile synchronously on the event thread if nothing is playing, then refreshes
		// the label and slider.
		updateUIState();	// a song stopped or paused starts again, then goes to the point clicked
		setSliderBasedPosition(evt.getX());
	}

	private void btnSpeakerMouseReleased(MouseEvent evt) {
		if (!btnSpeaker.isEnabled()) return;
		JPopupMenu popup=new JPopupMenu();
		popup.setOpaque(false);
		popup.setBorderPainted(false);
		final JSlider volSlider=new JSlider(0,100);
		CustomSlider sliderUI2=new CustomSlider(volSlider);  
		volSlider.setUI(sliderUI2);
		volSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				JSlider slider = (JSlider) evt.getSource();
				if (!slider.getValueIsAdjusting()) {	// on relache le clic:
					int value=slider.getValue();
					m_directMediaPlayer.setVolume(value);
				}
			}
		});
		volSlider.setOrientation(JSlider.VERTICAL);
		volSlider.setPreferredSize(new Dimension(20,70));
		volSlider.setMinimumSize(new Dimension(20,70));
		volSlider.setMaximumSize(new Dimension(20,70));
		volSlider.setValue(m_directMediaPlayer.getVolume());
		popup.add(volSlider);
		popup.show(evt.getComponent(),evt.getX(),evt.getY());
	}

	private void setSliderBasedPosition(int xPos) {
		// Converts the click x into a slider value with the slider UI, then into a 0..1 fraction.
		// A click at the far right gives 100, which becomes 1.0 and is clamped to 0.99.
		positionSlider.setValue(((BasicSliderUI) positionSlider.getUI()).valueForXPosition(xPos));
        float positionValue = positionSlider.getValue() / 100.0f;
        // Avoid jumps to end of movie
        if (positionValue > 0.99f) {
            positionValue = 0.99f;
        }
        m_directMediaPlayer.setPosition(positionValue);
	}

	private void updateUIState() {
		// Calls playFile directly, not through playFileThread, so the thread flags are not
		// consulted.
		if (!m_directMediaPlayer.isPlaying()) playFile();
        long time = m_directMediaPlayer.getTime();
        int position = (int)(m_directMediaPlayer.getPosition() * 100.0f);
        updateTime(time);
        updatePosition(position);
	}

	private void updatePosition(int value) {
		positionSlider.setValue(value);
	}

	private void updateTime(long millis) {
		// Converts milliseconds to mm:ss, e.g. 125000 gives 125 s, or "02:05". Minutes are not
		// capped at 59, so 3725000 gives "62:05".
		timeLabel.setText(String.format("%02d:%02d", millis/1000/60, millis/1000-(millis/1000/60)*60 ));
			
	}

	/**
	 * Simple panel containing the image to be rendered.
	 */
	private final class ImagePane extends JPanel {

		private final Font font = new Font("Sansserif", Font.BOLD, 36);

		private final BufferedImage image;

		public ImagePane(BufferedImage image) {
			this.image = image;
		}

		@Override
		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D)g;
			g2.drawImage(image, null, 0, 0);
		}
	}

	/**
	 * Callback to render the video each frame.
	 */
	private final class TestRenderCallback extends RenderCallbackAdapter {

		/**
		 * Passes the image's own int pixel array, so the player writes frames straight into the
		 * image. The cast expects an int-backed raster, and the image must already exist.
		 */
		public TestRenderCallback() {
			super(((DataBufferInt)image.getRaster().getDataBuffer()).getData());
		}

		@Override
		public void onDisplay(DirectMediaPlayer mediaPlayer, int[] data) {
			// The frame buffer is the image's own data, so just repaint
			imagePane.repaint();
		}

	}

	/**
	 * Callback to get the buffer format of the video when playing starts.
	 */
	private final class TestBufferFormatCallback implements BufferFormatCallback {

		@Override
		public BufferFormat getBufferFormat(int sourceWidth, int sourceHeight) {
			System.out.println(String.format("FormatCallBack called: video %d / %d",sourceWidth,sourceHeight));
			// Ignores the source dimensions and asks for 32-bit RGB frames at the fixed size,
			// matching the int pixels of the image.
			return new RV32BufferFormat(m_iWidth, m_iHeight);
		}
	}

    
}
