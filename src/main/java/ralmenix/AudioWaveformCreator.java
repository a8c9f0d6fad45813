package ralmenix;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JSlider;

// draws the waveform of a 16 bits PCM wav file and installs it as the background of the player's slider
public class AudioWaveformCreator {

	public static AudioInputStream m_audioInputStream = null;
	BufferedImage m_image;

	/**
	 * @param urlWav the wav file
	 * @param fileOut when not null, the image is also saved there (png)
	 * @param bRms draws the RMS level over the peaks
	 */
	public AudioWaveformCreator(URL urlWav, File fileOut, boolean bRms, int iWidth, int iHeight, Color colBk, Color colFrom,
			Color colTo, Color colRms, JSlider slider) throws Exception {
		m_audioInputStream = AudioSystem.getAudioInputStream(urlWav);
		AudioFormat format = m_audioInputStream.getFormat();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		int iRead;
		while ((iRead = m_audioInputStream.read(buf)) > 0)
			bo.write(buf, 0, iRead);
		m_audioInputStream.close();
		byte[] data = bo.toByteArray();
		int iFrameSize = format.getFrameSize();
		// Integer division drops a trailing partial frame.
		int iNbFrames = data.length / iFrameSize;
		boolean bBigEndian = format.isBigEndian();

		// A zero or negative width or height would make BufferedImage throw, so the image is at
		// least 1 x 1.
		m_image = new BufferedImage(Math.max(1, iWidth), Math.max(1, iHeight), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = m_image.createGraphics();
		g.setColor(colBk);
		g.fillRect(0, 0, iWidth, iHeight);
		// The gradient is cyclic, from colFrom at the top to colTo at the middle and back to
		// colFrom at the bottom, so it is symmetric about the axis.
		g.setPaint(new GradientPaint(0, 0, colFrom, 0, iHeight / 2, colTo, true));
		int iMiddle = iHeight / 2;
		// With no frame (empty audio) only the background is drawn.
		for (int x = 0; x < iWidth && iNbFrames > 0; x++) {
			// Each column covers frames [iFrom, iTo); the long product avoids int overflow. With
			// 1000 frames and width 400, column 0 is 0..2 and column 1 is 2..5.
			int iFrom = (int) ((long) iNbFrames * x / iWidth);
			// With fewer frames than columns, each column still reads at least one frame, so the
			// RMS division is never by zero.
			int iTo = Math.max(iFrom + 1, (int) ((long) iNbFrames * (x + 1) / iWidth));
			double dMax = 0, dSum = 0;
			for (int f = iFrom; f < iTo; f++) {
				// first channel of the frame, 16 bits signed
				int i = f * iFrameSize;
				// The high byte keeps its sign and the low byte is masked. Big-endian bytes 0xFF
				// 0x00 give -256.
				int iSample = bBigEndian ? (data[i] << 8) | (data[i + 1] & 0xff) : (data[i + 1] << 8) | (data[i] & 0xff);
				double d = Math.abs(iSample / 32768.0);
				dMax = Math.max(dMax, d);
				dSum += d * d;
			}
			// d is at most 1 (-32768 / 32768), so the line stays inside the image. With height 100
			// and sample 16384, iPeak is 25 and the line runs from 25 to 75.
			int iPeak = (int) (dMax * iMiddle);
			g.drawLine(x, iMiddle - iPeak, x, iMiddle + iPeak);
			if (bRms) {
				int iRms = (int) (Math.sqrt(dSum / (iTo - iFrom)) * iMiddle);
				// setColor replaces the gradient paint, so the gradient is set again for the next
				// column.
				g.setColor(colRms);
				g.drawLine(x, iMiddle - iRms, x, iMiddle + iRms);
				g.setPaint(new GradientPaint(0, 0, colFrom, 0, iHeight / 2, colTo, true));
			}
		}
		g.dispose();
		if (fileOut != null)
			ImageIO.write(m_image, "png", fileOut);
		if (slider != null)
			((CustomSliderRedNew) slider.getUI()).setBackgroundImg(m_image);
	}
}
