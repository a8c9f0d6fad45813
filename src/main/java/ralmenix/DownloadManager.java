/*
 * Lists downloads in a table backed by m_lstDownloads. addSongs builds one Download per song that
 * has a URL, registers the window as its observer and starts its thread. Each Download sends an
 * HTTP Range request from the byte count already written and writes at that offset in a
 * RandomAccessFile. It notifies observers after every chunk and every state change; update logs
 * completed files and refreshes the table on the Swing event thread. The buttons act on the
 * selected rows: pause and cancel only change m_iState, which the running thread checks after each
 * read.
 */
package ralmenix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

// window downloading the audio files of songs into a folder: progress and state of each, pause, resume, cancel, clear
public class DownloadManager extends JFrame implements Observer {

	public static Color m_colLine1 = new Color(225, 237, 253);
	public static Color m_colLine2 = new Color(242, 249, 254);
	public static Color m_colRowFocus = new Color(190, 207, 223);
	public static Color m_colCellSelFocus = new Color(30, 90, 180);
	public static Color m_colCellSelNotFocus = new Color(79, 136, 227);
	/**
	 * the state constant is the index into m_lstStates, so both declarations must keep the same
	 * order: DOWNLOADING 0 shows "Downloading", ERROR 4 shows "Error".
	 */
	static final String[] m_lstStates = { "Downloading", "Paused", "Complete", "Cancelled", "Error" };
	static final int DOWNLOADING = 0, PAUSED = 1, COMPLETE = 2, CANCELLED = 3, ERROR = 4;
	/**
	 * this column order must match the switch in getValueAt and the progress renderer installed on
	 * column 2.
	 */
	static final String[] m_lstCols = { "URL", "Size", "Progress", "Status" };

	ArrayList<Download> m_lstDownloads = new ArrayList<Download>();
	JTextField m_txtFolder = new JTextField(System.getProperty("user.home"), 40);
	JTable m_table;
	AbstractTableModel m_model;

	public DownloadManager() {
		setTitle("Downloads");
		m_model = new AbstractTableModel() {
			public int getRowCount() {
				return m_lstDownloads.size();
			}

			public int getColumnCount() {
				return m_lstCols.length;
			}

			@Override
			public String getColumnName(int col) {
				return m_lstCols[col];
			}

			public Object getValueAt(int row, int col) {
				Download d = m_lstDownloads.get(row);
				switch (col) {
					case 0: return d.m_strUrl;
					// a size of -1 means no connection has reported it yet, so the cell stays
					// empty.
					case 1: return d.m_lSize < 0 ? "" : String.format("%d", d.m_lSize);
					// returns a boxed Float, which the column 2 renderer casts back.
					case 2: return d.getProgress();
					default: return m_lstStates[d.m_iState];
				}
			}
		};
		m_table = new JTable(m_model);
		m_table.setDefaultRenderer(Object.class, getTextRenderer());
		// one progress bar is reused for every cell of column 2; the percentage is truncated, so
		// 37.9f draws 37.
		m_table.getColumnModel().getColumn(2).setCellRenderer(new TableCellRenderer() {
			JProgressBar m_bar = new JProgressBar(0, 100);

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				m_bar.setStringPainted(true);
				m_bar.setValue(((Float) value).intValue());
				return m_bar;
			}
		});
		m_table.getColumnModel().getColumn(0).setPreferredWidth(400);
		m_txtFolder.setEditable(false);

		JPanel panelTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelTop.add(new JLabel(MyMsg.translate("Sauver dans:")));
		panelTop.add(m_txtFolder);
		panelTop.add(RalmeNixView.newButton("Modifier", MyMsg.translate("Modifier"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				chooseFolder();
			}
		}));
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(RalmeNixView.newButton("Reprendre", MyMsg.translate("Reprendre"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// only PAUSED or ERROR downloads restart, so a running one never gets a second
				// thread from this button.
				for (Download d : getSelected())
					if (d.m_iState == PAUSED || d.m_iState == ERROR)
						d.start();
			}
		}));
		panelButtons.add(RalmeNixView.newButton("Pause", MyMsg.translate("Pause"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// pause only sets the state; the thread leaves its loop after the current read and
				// keeps m_lDownloaded, so the next start resumes there.
				for (Download d : getSelected())
					if (d.m_iState == DOWNLOADING)
						d.setState(PAUSED);
			}
		}));
		panelButtons.add(RalmeNixView.newButton("Annuler", MyMsg.translate("Annuler"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// completed files are kept; for a running download the thread itself deletes the
				// file once it sees CANCELLED.
				for (Download d : getSelected())
					if (d.m_iState != COMPLETE) {
						if (d.m_iState != DOWNLOADING)
							d.m_file.delete();	// no thread runs to delete it
						d.setState(CANCELLED);
					}
			}
		}));
		panelButtons.add(RalmeNixView.newButton("Effacer", MyMsg.translate("Effacer"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// getSelected returned a separate list, so removing by object here does not shift
				// the rows still to visit; running downloads stay listed.
				for (Download d : getSelected())
					if (d.m_iState != DOWNLOADING)
						m_lstDownloads.remove(d);
				m_model.fireTableDataChanged();
			}
		}));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelTop, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(m_table), BorderLayout.CENTER);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
		setSize(800, 350);
	}

	protected TableCellRenderer getTextRenderer() {
		return new TextCellRenderer();
	}

	// asks the folder the files go to, false if cancelled
	public boolean chooseFolder() {
		// the chooser opens on the folder currently shown.
		JFileChooser chooser = new JFileChooser(m_txtFolder.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return false;
		m_txtFolder.setText(chooser.getSelectedFile().getPath());
		return true;
	}

	/**
	 * view rows map straight to list indices, since no sorter is set on the table.
	 */
	ArrayList<Download> getSelected() {
		ArrayList<Download> lst = new ArrayList<Download>();
		for (int row : m_table.getSelectedRows())
			lst.add(m_lstDownloads.get(row));
		return lst;
	}

	// the file name of a song: album ref, track and title, with the extension of its audio file
	static String getFileName(OneSong s, String strUrl) {
		// keeps the last dot extension, so ".../b.mp3" gives ".mp3"; without a match replaceAll
		// returns the string unchanged, which the equality test in the next line treats as no
		// extension.
		String strExt = strUrl.replaceAll(".*(\\.[A-Za-z0-9]+)$", "$1");
		// album "AB12", track 3 and title "Song" give "AB12_03 Song" passed through
		// getFilenameFor, followed by the extension.
		return Globals_ims.getFilenameFor(String.format("%s_%02d %s", s.strRefAlb, s.iTrack, s.strTitle)) + (strExt.equals(strUrl) ? "" : strExt);
	}

	// adds and starts the download of each song's mp3 (or wav) file
	public void addSongs(ArrayList<OneSong> lstSongs, boolean bWav) {
		for (OneSong s : lstSongs) {
			String strUrl = bWav ? s.strAudioWav : s.strAudioFile;
			// a song without a URL is reported and skipped, and the others are still added.
			if (strUrl == null || strUrl.trim().isEmpty()) {
				MyMsg.showMsg(this, s.strTitle + ": no audio file");
				continue;
			}
			// the path is fixed now, so a later folder change only affects later downloads.
			Download d = new Download(strUrl, new File(m_txtFolder.getText(), getFileName(s, strUrl)));
			// the observer is registered before start, so the first DOWNLOADING notification
			// already reaches the window.
			d.addObserver(this);
			m_lstDownloads.add(d);
			d.start();
		}
		m_model.fireTableDataChanged();
		setVisible(true);
	}

	// a download ends: logged when complete
	public void update(Observable o, Object arg) {
		// this runs on the download thread, or on the event thread for button actions. Only the
		// run loop's completion passes a non-null arg (the file), so only that call logs. The
		// table refresh is posted to the event thread.
		Download d = (Download) o;
		if (d.m_iState == COMPLETE && arg != null)
			Globals_ims.logDownloadedFile(d.m_file.getPath());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_model.fireTableDataChanged();
			}
		});
	}

	// one file downloaded by its own thread, resumed where it stopped
	static class Download extends Observable implements Runnable {
		String m_strUrl;
		File m_file;
		/**
		 * stays -1 until the first connection sets it.
		 */
		long m_lSize = -1;
		/**
		 * bytes written so far, which is also the Range start and the file offset at the next
		 * start.
		 */
		long m_lDownloaded = 0;
		/**
		 * starts as PAUSED until start sets DOWNLOADING; it is volatile because the buttons write
		 * it from the event thread while run reads it.
		 */
		volatile int m_iState = PAUSED;
		volatile Thread m_thread;	// the thread of the last start; one paused before it ends on its own

		Download(String strUrl, File file) {
			m_strUrl = strUrl;
			m_file = file;
		}

		float getProgress() {
			// gives 0 while the size is unknown or zero, which avoids dividing by it; 2048 of 8192
			// gives 25.0.
			return m_lSize <= 0 ? 0f : 100f * m_lDownloaded / m_lSize;
		}

		/**
		 * notifies with a null arg so update does not treat the change as a completion.
		 */
		void setState(int iState) {
			m_iState = iState;
			setChanged();
			notifyObservers(null);
		}

		/**
		 * the state is set before the thread exists, so its loop condition holds. Replacing
		 * m_thread makes an older thread still blocked in a read see it is no longer current and
		 * stop.
		 */
		void start() {
			setState(DOWNLOADING);
			m_thread = new Thread(this);
			m_thread.start();
		}

		public void run() {
			RandomAccessFile out = null;
			InputStream in = null;
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(m_strUrl.replace(" ", "%20")).openConnection();
				// asks for the rest of the file from m_lDownloaded; the first start sends
				// "bytes=0-".
				con.setRequestProperty("Range", "bytes=" + m_lDownloaded + "-");
				con.connect();
				// any code outside 2xx goes to the catch, which sets ERROR.
				if (con.getResponseCode() / 100 != 2)
					throw new Exception("HTTP " + con.getResponseCode());
				// a 2xx other than 206 means the whole file is coming, so writing starts again at
				// offset 0.
				if (con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
					m_lDownloaded = 0;
				// the size is set once, as the length of the remaining part plus the bytes already
				// held: 3000 held and 7000 sent gives 10000.
				if (m_lSize < 0)
					m_lSize = con.getContentLengthLong() + m_lDownloaded;
				out = new RandomAccessFile(m_file, "rw");
				in = con.getInputStream();
				// "rw" does not truncate, so bytes written before a pause stay in front of the
				// seek position.
				out.seek(m_lDownloaded);
				byte[] buf = new byte[8192];
				int iRead;
				// the loop stops on pause or cancel, at end of stream, or when a newer start has
				// replaced this thread; a replaced thread may finish a read but exits before
				// writing it.
				while (m_iState == DOWNLOADING && (iRead = in.read(buf)) > 0 && m_thread == Thread.currentThread()) {
					out.write(buf, 0, iRead);
					m_lDownloaded += iRead;
					setChanged();
					notifyObservers(null);
				}
				// only the current thread, still DOWNLOADING at end of stream, marks COMPLETE and
				// passes the file so update logs it.
				if (m_iState == DOWNLOADING && m_thread == Thread.currentThread()) {
					m_iState = COMPLETE;
					setChanged();
					notifyObservers(m_file);
				}
				else if (m_iState == CANCELLED)
					m_file.delete();
			}
			catch (Exception e) {
				System.out.println("Error downloading " + m_strUrl + ": " + e.getMessage());
				// errors of a replaced thread are printed but leave the newer thread's state
				// alone.
				if (m_thread == Thread.currentThread())
					setState(ERROR);
			}
			finally {
				// both streams are closed whichever path was taken, and close errors are ignored.
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				}
				catch (Exception e) {
				}
			}
		}
	}
}
