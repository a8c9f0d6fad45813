package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JLabel;
import javax.swing.JSlider;

import org.junit.BeforeClass;
import org.junit.Test;

// jobs 9 and 19: the player of the window, its waveform, the album cover
public class PlayerTest {

	static RalmeNixView m_view;

	@BeforeClass
	public static void setUp() throws Exception {
		m_view = TestSupport.startApp("demo", "demo");
	}

	/** a mono 16 bits wav: iSeconds of silence then iSeconds of a full-scale sawtooth */
	static File makeWav(int iSeconds) throws Exception {
		int iRate = 8000;
		byte[] data = new byte[2 * iRate * 2 * iSeconds];
		for (int i = iRate * iSeconds; i < data.length / 2; i++) {
			short v = (short) ((i % 40) * 1600 - 32000);
			data[2 * i] = (byte) v;
			data[2 * i + 1] = (byte) (v >> 8);
		}
		File f = File.createTempFile("song", ".wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(iRate, 16, 1, true, false), data.length / 2),
				AudioFileFormat.Type.WAVE, f);
		return f;
	}

	@Test
	public void waveformShowsTheLevels() throws Exception {
		JSlider slider = new JSlider();
		slider.setUI(new CustomSliderRedNew(slider, m_view.m_player));
		AudioWaveformCreator wave = new AudioWaveformCreator(makeWav(1).toURI().toURL(), null, true, 100, 40, Color.BLACK, Color.GREEN, Color.GREEN,
				Color.RED, slider);
		BufferedImage img = ((CustomSliderRedNew) slider.getUI()).getBackgroundImg();
		assertEquals(wave.m_image, img);
		// silence on the left: only the middle line; full scale on the right: peaks to the top, the RMS level inside
		assertEquals(Color.BLACK.getRGB(), img.getRGB(25, 5));
		assertEquals(Color.GREEN.getRGB(), img.getRGB(75, 1));
		assertEquals(Color.RED.getRGB(), img.getRGB(75, 20));
	}

	@Test
	public void selectedSongPlaysPausesAndSeeks() throws Exception {
		OneSong s = new OneSong();
		s.strTitle = "Test tone";
		s.strAudioFile = makeWav(4).getPath();
		OneAlbum a = new OneAlbum();
		TestSupport.onEdt(() -> m_view.showSong(s, a, true));
		JLabel lblTime = TestSupport.find(m_view.m_player, "timeLabel");
		for (int i = 0; i < 50 && lblTime.getText().equals("00:00"); i++)
			Thread.sleep(100);
		assertEquals("00:01", lblTime.getText());
		assertEquals("\u25ae\u25ae", TestSupport.<javax.swing.JButton> find(m_view.m_player, "btnPlayPause").getText());
		// the waveform made by the headless player from the file
		JSlider slider = TestSupport.find(m_view.m_player, "positionSlider");
		for (int i = 0; i < 50 && ((CustomSliderRedNew) slider.getUI()).getBackgroundImg() == null; i++)
			Thread.sleep(100);
		assertNotNull(((CustomSliderRedNew) slider.getUI()).getBackgroundImg());
		// pause, seek
		TestSupport.click(m_view.m_player, "btnPlayPause");
		Thread.sleep(500);
		assertEquals(" \u25ba", TestSupport.<javax.swing.JButton> find(m_view.m_player, "btnPlayPause").getText());
		m_view.m_player.gotoTime(3000);
		assertTrue(m_view.m_player.getMediaTime() >= 2900);
		// a song without its file
		OneSong sNone = new OneSong();
		sNone.strTitle = "Silent";
		TestSupport.onEdt(() -> m_view.showSong(sNone, a, true));
		assertEquals("Silent: no audio file", TestSupport.nextMessage(10, () -> false));
	}

	@Test
	public void coverOfTheSelectedAlbum() throws Exception {
		OneAlbum a = new OneAlbum();
		a.strPochette = "http://www.catalog.example/covers/CATA001.jpg";
		TestSupport.onEdt(() -> m_view.showSong(new OneSong(), a, false));
		for (int i = 0; i < 50 && !"http://www.catalog.example/covers/CATA001.jpg".equals(m_view.m_picture.m_sFile); i++)
			Thread.sleep(100);
		Thread.sleep(300);
		BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		m_view.m_picture.getIcon().paintIcon(null, img.getGraphics(), 0, 0);
		Color c = new Color(img.getRGB(2, 2));
		assertTrue(c.getRed() > 200 && c.getGreen() < 80);
		assertNotEquals(0, m_view.m_picture.getIcon().getIconWidth());
	}
}
