package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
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

	/** a mono 16 bits wav: iSeconds of silence then iSeconds of full-scale clicks, a low RMS level */
	static File makeWav(int iSeconds) throws Exception {
		int iRate = 8000;
		// 2 bytes a sample and two halves of iSeconds each. 1 s gives 32000 bytes: 8000 silent
		// samples, then 8000 with clicks.
		byte[] data = new byte[2 * iRate * 2 * iSeconds];
		// Sample indexes run from the start of the second half up to the sample count.
		for (int i = iRate * iSeconds; i < data.length / 2; i++) {
			// One sample in 8 at 32000: peaks near full scale, RMS about 32000/√8 ≈ 11300.
			short v = (short) (i % 8 == 0 ? 32000 : 0);
			// Little-endian, as the format below declares.
			data[2 * i] = (byte) v;
			data[2 * i + 1] = (byte) (v >> 8);
		}
		File f = File.createTempFile("song", ".wav");
		// Frame count in samples: one mono 16-bit frame is 2 bytes.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(iRate, 16, 1, true, false), data.length / 2),
				AudioFileFormat.Type.WAVE, f);
		return f;
	}

	@Test
	public void songsPlayWithTheirWaveformsPauseAndSeek() throws Exception {
		OneAlbum a = new OneAlbum();
		JSlider slider = TestSupport.find(m_view.m_player, "positionSlider");
		javax.swing.JButton btn = TestSupport.find(m_view.m_player, "btnPlayPause");
		// songs played one after the other: each its own waveform, made by the headless player from the file
		for (int iSeconds : new int[] { 1, 2, 4 }) {
			// Three lengths in a row. The pixel checks are relative to the image size, so they
			// hold for each.
			OneSong s = new OneSong();
			s.strTitle = "Test tone";
			s.strAudioFile = makeWav(iSeconds).getPath();
			TestSupport.onEdt(() -> m_view.showSong(s, a, true));
			BufferedImage img = null;
			// Waits up to 5 s for the waveform image.
			for (int i = 0; i < 50 && (img = ((CustomSliderRedNew) slider.getUI()).getBackgroundImg()) == null; i++)
				Thread.sleep(100);
			// silence on the left: only the middle line; full scale on the right: peaks to the top, the RMS level inside
			int iWidth = img.getWidth(), iHeight = img.getHeight();
			// A quarter across falls in the silent half; near the top there is only background.
			assertEquals(PanelVlcNew.m_colWaveFormBk.getRGB(), img.getRGB(iWidth / 4, iHeight / 8));
			assertEquals(PanelVlcNew.m_colWaveFormFrom.getRGB(), img.getRGB(iWidth * 3 / 4, iHeight / 8));
			// Just above the middle line, inside the RMS band of the click half.
			assertEquals(PanelVlcNew.m_colWaveFormRms.getRGB(), img.getRGB(iWidth * 3 / 4, iHeight / 2 - 2));
		}
		JLabel lblTime = TestSupport.find(m_view.m_player, "timeLabel");
		// Up to 5 s for the clock to move, meaning playback started.
		for (int i = 0; i < 50 && lblTime.getText().equals("00:00"); i++)
			Thread.sleep(100);
		// The pause symbol shows while playing, the play symbol otherwise.
		assertEquals("\u25ae\u25ae", btn.getText());
		// pause, play again
		TestSupport.click(m_view.m_player, "btnPlayPause");
		Thread.sleep(500);
		assertEquals(" \u25ba", btn.getText());
		TestSupport.click(m_view.m_player, "btnPlayPause");
		Thread.sleep(500);
		assertEquals("\u25ae\u25ae", btn.getText());
		// a click at 40 % of the slider: the song plays on from there to its end
		TestSupport.onEdt(() -> slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, slider.getWidth() * 4 / 10, 5, 1, false)));
		Thread.sleep(300);
		assertEquals("\u25ae\u25ae", btn.getText());
		// 38 rather than 40 leaves room for slider insets and rounding.
		assertTrue(m_view.m_player.getMediaTime() >= m_view.m_player.getMediaDuration() * 38 / 100);
		// Up to 10 s for the song to end and the button to switch back.
		for (int i = 0; i < 100 && !btn.getText().equals(" \u25ba"); i++)
			Thread.sleep(100);
		assertEquals(" \u25ba", btn.getText());
		// a song paused, another one selected: play plays the new one
		OneSong s1 = new OneSong(), s2 = new OneSong();
		s1.strAudioFile = makeWav(4).getPath();
		s2.strAudioFile = makeWav(1).getPath();
		TestSupport.onEdt(() -> m_view.showSong(s1, a, true));
		for (int i = 0; i < 50 && !btn.getText().equals("\u25ae\u25ae"); i++)
			Thread.sleep(100);
		TestSupport.click(m_view.m_player, "btnPlayPause");
		Thread.sleep(500);
		// false selects without playing, so the next click must switch media instead of resuming
		// s1.
		TestSupport.onEdt(() -> m_view.showSong(s2, a, false));
		TestSupport.click(m_view.m_player, "btnPlayPause");
		Thread.sleep(500);
		assertTrue(PanelVlcNew.m_directMediaPlayer.mrl().endsWith(new File(s2.strAudioFile).getName()));
		// without its waveform, a click at half of a paused song's slider plays on from there
		m_view.m_player.showWaveForm(false);
		try {
			TestSupport.onEdt(() -> m_view.showSong(s1, a, true));
			// The seek needs the duration, which is known only once the media is loaded.
			for (int i = 0; i < 50 && m_view.m_player.getMediaDuration() <= 0; i++)
				Thread.sleep(100);
			TestSupport.click(m_view.m_player, "btnPlayPause");
			Thread.sleep(300);
			TestSupport.onEdt(() -> slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, slider.getWidth() / 2, 5, 1, false)));
			Thread.sleep(300);
			assertTrue(m_view.m_player.getMediaTime() >= m_view.m_player.getMediaDuration() * 45 / 100);
		}
		finally {
			m_view.m_player.showWaveForm(true);
		}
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
		// The cover loads in the background; the extra 300 ms lets the icon follow the name.
		for (int i = 0; i < 50 && !"http://www.catalog.example/covers/CATA001.jpg".equals(m_view.m_picture.m_sFile); i++)
			Thread.sleep(100);
		Thread.sleep(300);
		BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		m_view.m_picture.getIcon().paintIcon(null, img.getGraphics(), 0, 0);
		Color c = new Color(img.getRGB(2, 2));
		// The cover served is expected to be red in its corner.
		assertTrue(c.getRed() > 200 && c.getGreen() < 80);
		assertNotEquals(0, m_view.m_picture.getIcon().getIconWidth());
	}
}
