package ralmenix;

import java.io.File;
import java.util.Observable;

import javax.swing.table.TableCellRenderer;

// download window of the Radio France client: each wav file is converted to WAV 48 kHz once downloaded
public class DownloadManagerObserver extends DownloadManager {

	ConverterAudio m_converter = new ConverterAudio();

	@Override
	protected TableCellRenderer getTextRenderer() {
		return new TextCellRendererObserver();
	}

	// the wav 48 kHz files are made from the mp3 files
	@Override
	public void addSongs(java.util.ArrayList<OneSong> lstSongs, boolean bWav) {
		// The mp3 is always downloaded, whatever bWav says.
		super.addSongs(lstSongs, false);
	}

	@Override
	public void update(Observable o, Object arg) {
		Download d = (Download) o;
		// This runs on the download thread once the mp3 is complete.
		if (d.m_iState == COMPLETE && arg != null && d.m_file.getName().endsWith(".mp3")) {
			String strPath = d.m_file.getPath();
			m_converter.convertToWav48(Globals_ims.ExternCltPrefix, strPath, strPath.replaceAll("\\.mp3$", ".wav"));
			// m_file is switched to the wav before super.update, so the log records the wav path.
			d.m_file = new File(strPath.replaceAll("\\.mp3$", ".wav"));
		}
		super.update(o, arg);
	}
}
