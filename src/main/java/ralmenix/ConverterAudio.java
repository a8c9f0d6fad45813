package ralmenix;

import java.io.File;

import uk.co.caprica.vlcj.player.MediaPlayer;
import uk.co.caprica.vlcj.player.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.headless.HeadlessMediaPlayer;

public class ConverterAudio {
	ChronoObj m_chrono = new ChronoObj();
	ChronoObj m_chrono2 = new ChronoObj();
	
	public void convertToWav48(final String sTag, final String sOriFilepath, final String sDestFilepath) {
		try {
			if (!Globals_ims.ExternCltPrefix.equals("RF"))
				return;
			
			if (!sOriFilepath.matches(".*\\.mp3$"))
				return;
			
			if (sTag.isEmpty())
				return;

			m_chrono.start();
			
			final HeadlessMediaPlayer converterPlayer = PanelVlcNew.m_factory.newHeadlessMediaPlayer();
			converterPlayer.addMediaPlayerEventListener(new MediaPlayerEventAdapter() {
				@Override
				public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
				}
				@Override
				public void positionChanged(MediaPlayer mediaPlayer, float newPosition) {	}
				@Override
				public void playing(MediaPlayer mediaPlayer) {	}
				@Override
				public void paused(MediaPlayer mediaPlayer) {}
				@Override
				public void stopped(MediaPlayer mediaPlayer) {}
				@Override
				public void finished(MediaPlayer mediaPlayer) {
					m_chrono.showTime("converted in 48Khz:" + sDestFilepath);
					converterPlayer.stop();
					converterPlayer.release();
					
					if (!new File(sOriFilepath).delete())
						System.out.println("Error deleting file:" + sOriFilepath);
				}
			});

			converterPlayer.playMedia(sOriFilepath, new String[] { 
					"sout=#transcode{acodec=s16l,channels=2,samplerate=48000}:standard{dst="+ sDestFilepath + ",mux=wav,access=file}" 
					});

			Thread.sleep(2000);
			
		} catch (Exception e) {
			System.out.println("Error converting WAV 48Khz:" + e.getMessage());
		}
	}
}
