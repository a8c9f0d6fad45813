/*
 * Loads one or more Excel workbooks through Apache POI, falling back to the jxl library when POI
 * cannot open a file, and exposes one chosen sheet as cell text. A caller first runs loadFile,
 * then loadSheet to pick a sheet index, and only then reads rows into a Swing table model or a
 * list of lines. Per-workbook row counts and one shared column count are set when a sheet is
 * selected. Every reader turns cells into text through getCellText. Only one library's arrays are
 * non-null at a time, and that choice steers each later read.
 */
package ralmenix;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jxl.Cell;
import jxl.CellView;
import jxl.WorkbookSettings;
import jxl.format.CellFormat;
import jxl.format.Colour;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Holds the open workbooks and the selected sheet. The POI arrays and the jxl arrays are used in
 * turn, never both, and closeFile or loadFile resets the selection.
 */
public class XlsXFile {
	private Workbook[] m_poiBook = null;
	private jxl.Workbook[] m_book = null;
	private Sheet[] m_poiSheet = null;
	private jxl.Sheet[] m_sheet = null;
	/**
	 * Widest used column count over all loaded workbooks for the current sheet, one more than the
	 * highest column index found.
	 */
	public int m_iNbCols = 0;
	/**
	 * Column count of the first sheet added by addSheetInArray. Later sheets must match it.
	 */
	public int m_iRefNbCols = 0;
	/**
	 * Row count of the current sheet, one entry per workbook, in the same order as the file name
	 * array.
	 */
	private int[] m_iNbRows;
	/**
	 * -1 means no sheet is selected, so the next loadSheet call always reads a sheet, even index
	 * 0.
	 */
	private int m_iActSheet = -1;
	private int m_iNbSheets = 0;
	MyMsg themsg = new MyMsg(null);
	
	public String[] m_strFilesName = null;
	
	public XlsXFile(){
	}
	
	/**
	 * Returns the number of visible sheets, capped at 15, or 0 when the dialog is cancelled,
	 * several files are chosen, or opening fails. A null fileParm opens a multi-select chooser.
	 * Sheets are not read here, so loadSheet must follow before any cell access.
	 */
	public int loadFile(java.awt.Component parent, File fileParm) {
		this.closeFile();
		Object[] objBook = null;
		File[] files = null;
		int i = 0;
		if (fileParm==null) {
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(true);
			int returnVal = chooser.showOpenDialog(parent);
			if (returnVal != JFileChooser.APPROVE_OPTION) {
				return 0;
			}
			files = chooser.getSelectedFiles();
		} else {
			files = new File[1];
			files[0] = fileParm;
		}
			
		objBook = new Workbook[files.length];
		m_strFilesName = new String[files.length];
		for (i=0; i<files.length; i++) {
			m_strFilesName[i] = files[i].getName();
		}
		m_iNbRows = new int[files.length];
		if (files != null && files.length != 0) {
			// More than one file is refused with a message, so at most one workbook is ever opened
			// here.
			if (files.length > 1) { // car besoin du titre d'abord
				themsg.showMsg2("Pour plusieurs fichiers excel, il faut charger la règle en premier\n(car la ligne de titre doit etre connue pour ne pas l'afficher)");
				return 0;
			}
			try {
				for (i=0; i<files.length; i++) {
				// essai POI (xls/xlsx), sinon repli sur jxl
				try {
					InputStream xlsInput = new FileInputStream(files[i]);
					objBook[i] = WorkbookFactory.create(xlsInput);
					m_book=null;
					m_sheet=null;
					m_poiBook = (Workbook[])objBook;
					m_iNbSheets = m_poiBook[i].getNumberOfSheets();
				} catch (Exception ee) {
					objBook = new jxl.Workbook[files.length];
					jxl.WorkbookSettings ws = new WorkbookSettings();
					ws.setEncoding("ISO-8859-1");
					objBook[i] = jxl.Workbook.getWorkbook(files[i], ws);
					m_poiBook = null;
					m_poiSheet = null;
					m_book = (jxl.Workbook[])objBook;
					m_iNbSheets = m_book[i].getNumberOfSheets();
				}
				if (m_iNbSheets>15) {
					themsg.showMsg2(String.format("Trop de feuilles trouvées...(=%d)\nseules les 15 premières seront visibles",m_iNbSheets));
					m_iNbSheets = 15;
				}
				
				}
				// The sheet arrays are allocated empty and are filled by loadSheetBiff8 or
				// loadSheetBiff5.
				if (m_poiBook != null) {
					m_poiSheet = new Sheet[files.length];
				} else {
					m_sheet = new jxl.Sheet[files.length];
				}
			} catch (Exception e) {
				themsg.showMsg2("Erreur lors du traitement du fichier...(\nformat excel 97-2003 ?)\n" + e.getMessage()+"\n");
				return 0;
			}
			return m_iNbSheets;
		}
		return 0;
	}
	
	/**
	 * Reads a background colour from jxl formats only, first from the cell and then from its row.
	 * Any error leaves the white default.
	 */
	private Colour getCellColor(int iBook, int iRow, int iCol) {
		jxl.Cell cel;
		CellFormat f;
		CellView v;
		Colour col = Colour.WHITE;
		try {
			cel = m_sheet[iBook].getCell(iCol, iRow);
			f = cel.getCellFormat();
			if (f==null) {
				v = m_sheet[iBook].getRowView(iRow);
				if (v!=null) {
					col = v.getFormat().getBackgroundColour();
				}
			} else {
				col = f.getBackgroundColour();
			}
		} catch (Exception e) {
		}
		return col;
	}

	/**
	 * Turns a cell into display text and never returns null. A missing row or cell, or a blank or
	 * error cell, gives "". A date before 1940 is taken as a duration: jxl returns its raw
	 * contents, and POI returns whole seconds, so 0.5 of a day gives 43200. Later dates use the
	 * dd/MM/yy HH:mm:ss format.
	 */
	private String getCellText(int iBook, int iRow, int iCol) {
		String strRes = "";
		try {
			if (m_poiBook == null) {
				jxl.Cell cel = m_sheet[iBook].getCell(iCol, iRow);
				if (cel.getType() == jxl.CellType.DATE) {
					jxl.DateCell dCell = (jxl.DateCell) cel;
					java.util.Calendar c = Calendar.getInstance();
					c.setTime(dCell.getDate());
					if (c.get(Calendar.YEAR)<1940) {
						strRes = cel.getContents();
					} else {
						DateFormat destFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
						strRes = destFormat.format(dCell.getDate());	
					}
				} else {
					strRes = cel.getContents();
				}
			} else {
				Row r = m_poiSheet[iBook].getRow(iRow);
				if (r==null) return strRes; 
				org.apache.poi.ss.usermodel.Cell cel = r.getCell(iCol);
				if (cel == null) return strRes; 
				// A formula cell is read by its cached result type, so no formula is evaluated
				// here.
				int iType = cel.getCellType()==org.apache.poi.ss.usermodel.Cell.CELL_TYPE_FORMULA ? cel.getCachedFormulaResultType() : cel.getCellType();
				if (iType==org.apache.poi.ss.usermodel.Cell.CELL_TYPE_STRING) {
					strRes = cel.getStringCellValue();
				} else if (iType==org.apache.poi.ss.usermodel.Cell.CELL_TYPE_BOOLEAN) {
					// Booleans come out as TRUE or FALSE.
					strRes = String.valueOf(cel.getBooleanCellValue()).toUpperCase();
				} else if (iType==org.apache.poi.ss.usermodel.Cell.CELL_TYPE_NUMERIC) {
					if (HSSFDateUtil.isCellDateFormatted(cel)) {
						java.util.Calendar c = Calendar.getInstance();
						c.setTime(cel.getDateCellValue());
						if (c.get(Calendar.YEAR)<1940) {
							// durée: fraction de jour convertie en secondes
							double d = cel.getNumericCellValue() * 24.0 * 3600.0;
							strRes = new java.text.DecimalFormat("#").format(d); 
						} else {
							DateFormat destFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
							strRes = destFormat.format(cel.getDateCellValue());	
						}
					} else {
						strRes = org.apache.poi.ss.util.NumberToTextConverter.toText(cel.getNumericCellValue());
					}
				}
			}
			if (strRes == null) strRes = "";
			return strRes;
		}
		catch (Exception e) {
			themsg.showMsg2("XlsXFile: Error getCellText\n"+
					String.format("file:%s\nrow=%d col=%d\n%s",
					m_strFilesName[iBook],iRow,iCol,e.getMessage()));
			return strRes;
		}
    }
	
	/**
	 * Joins the current sheet onto an existing table by a key. The key is the text of the link
	 * columns joined together, taken from sheet rows after row 0, and it is matched against the
	 * same join of the iTabCols values in table rows after row 0. The user may abort on duplicate
	 * keys, and unmatched table keys only trigger a warning. Then m_iNbCols columns are added:
	 * table row 0 gets the sheet header, and other rows get the matching sheet row or stay empty.
	 */
	public void addInTable(int iBook, JTable tab, int[] iTabCols, int[] iLinkCols) throws Exception {
		DefaultTableModel m = (DefaultTableModel) tab.getModel();
		int i=0,j=0,k=0;
		int iLinkStartLine = 1;
		int iOriStartLine = 1;
		Vector<String> vStrLinkTmp = new Vector<String>();
		// Kept the same size as vStrLinkTmp, so an index into vStrLink also indexes the sheet row.
		Vector<Integer> vLinkRows = new Vector<Integer>();	// the sheet row of each key
		Vector<String> vStrErr = new Vector<String>();
		for (i=iLinkStartLine; i<m_iNbRows[iBook]; i++) {
			String sTmp = "";
			for (j=0; j<iLinkCols.length; j++) {
				sTmp += getCellText(iBook, i, iLinkCols[j]);
			}
			if (sTmp!=null && sTmp.length()>0) {
				vStrLinkTmp.add(sTmp);
				vLinkRows.add(i);
			}
		}
		Vector<String> vStrLink = new Vector<String>();
		// Verif unicité de la liaison
		for (i=0; i<vStrLinkTmp.size(); i++) {
			boolean bFound = false;
			for (j=0; !bFound&&j<vStrLink.size(); j++) {
				if (vStrLinkTmp.get(i).equals(vStrLink.get(j))) {
					bFound = true;
					vStrErr.add(vStrLinkTmp.get(i));
					continue;
				}
			}
			// Duplicates are still added, which keeps the index alignment. The first occurrence
			// wins in the later lookups.
			vStrLink.add(vStrLinkTmp.get(i));
		}
		String stmp = "";
		for (i=0; i<vStrErr.size(); i++) {
			stmp += vStrErr.get(i) + "\n";
		}
		if (vStrErr.size()>0) {
			MyMsg msg = new MyMsg(tab);
			// Only the first 50 characters of the duplicate list are shown.
			if (stmp.length()>50) stmp = stmp.substring(0,50);
			if (!MyMsg.askMsg(String.format("Doublons de valeurs\n(Ex:%s...)\nIgnorer et continuer ?",stmp))) {
				throw new Exception("\nFichier supplémentaire: Les valeurs des colonnes pour la liaison ne sont pas uniques\n"+stmp);
			}
		}
		vStrErr.clear();
		// Verif que les valeurs trouvées dans la table origines sont dans notre table link		
		String sTmp = "";
		try {
			for (i=iOriStartLine; i<m.getRowCount(); i++) {
				boolean bFound = false;
				sTmp = "";
				for (k=0; k<iTabCols.length; k++) {
					sTmp += m.getValueAt(i, iTabCols[k]).toString();
				}
				for (j=0; !bFound&&j<vStrLink.size(); j++) {
					if (sTmp.equals(vStrLink.get(j))) {
						bFound = true;
					}
				}
				if (!bFound) { // non trouvé, le garder dans la liste si pas déjà mis
					boolean bDone = false;
					for (int z=0; !bDone&&z<vStrErr.size(); z++) {
						if (vStrErr.get(z).equals(sTmp)) {
							bDone=true;
						}
					}
					if (!bDone) {
						vStrErr.add(sTmp);
					}
				}
			}
			if (vStrErr.size()>0) {
				sTmp="";
				// The warning list stops growing once it passes 512 characters.
				for (int i1=0; sTmp.length()<512&&i1<vStrErr.size(); i1++) {
					sTmp += vStrErr.get(i1) + "\n";
				}
				JOptionPane.showMessageDialog(tab, "Attention:\nFichier Origine: valeurs sans corrélation\n"+sTmp);
			}
		} catch (Exception ee) {
			throw new Exception(ee.getMessage());
		}
		
		int iAddNbCols = m_iNbCols;
		char c1 = '@';
		char c2 = 'A';
		int iActNbCols = m.getColumnCount();
		for (int i1=iActNbCols; i1<iActNbCols+iAddNbCols; i1++) {
			// Column names follow spreadsheet letters: index 25 gives Z, 26 gives AA, and 27 gives
			// '@'+1 then 'A'+1, which is AB.
			String col = (i1<26 ? "" : Character.valueOf((char)(c1+(i1/26))).toString());
			col += Character.valueOf((char)(c2+(i1%26))).toString();
			m.addColumn(col);
		}
		int iLine = -1;
		String sTmp1 = "";
		for (int i1=iOriStartLine-1; i1<tab.getRowCount(); i1++) {
			if (i1==iOriStartLine-1) {
				// Table row 0 takes sheet row 0, the header that the key scan skipped.
				for (int j1=iActNbCols,k1 = 0; k1<this.m_iNbCols&&j1<iActNbCols+iAddNbCols; k1++,j1++) {
					m.setValueAt(getCellText(iBook, iLinkStartLine-1, k1), i1, j1);
				}
			} else {
				sTmp1 = "";
				for (int j1=0; j1<iTabCols.length; j1++) {
					sTmp1 += m.getValueAt(i1, iTabCols[j1]).toString();
				}
				iLine = -1;
				// Linear search. The first equal key supplies the sheet row taken from vLinkRows.
				for (int k1=0; iLine==-1&&k1<vStrLink.size(); k1++) {
					if (vStrLink.get(k1).equals(sTmp1)) {
						iLine = vLinkRows.get(k1);
					}
				}
				if (iLine >= 0) {
					for (int j1=iActNbCols,k1 = 0; k1<this.m_iNbCols&&j1<iActNbCols+iAddNbCols; k1++,j1++) {
						m.setValueAt(getCellText(iBook, iLine, k1), i1, j1);
					}
				}
			}
		}
	}
	
	/**
	 * Appends every row of every loaded workbook, header row included, with m_iNbCols columns of
	 * text. Lettered columns are created only when the table has none.
	 */
	public void showInTable(JTable tab, Vector<String> vectColorWanted) {
		if (tab.getColumnCount() == 0) {
			String[] sCols = new String[m_iNbCols];
			char c1 = '@';
			char c2 = 'A';
			for (int i=0; i<m_iNbCols; i++) {
				sCols[i] = (i<26 ? "" : Character.valueOf((char)(c1+(i/26))).toString());
				sCols[i] += Character.valueOf((char)(c2+(i%26))).toString(); 
			}
			tab.setModel(new javax.swing.table.DefaultTableModel(
					new Object [][] {},sCols));
		}
		int i=0,j=0;
		String strWrong = null; // ",wrong,wrong,...,"
		String strLbl,s;
		if (m_poiBook!=null || m_book!=null) {
			for (int iBook=0; iBook<m_iNbRows.length; iBook++) {
				int iDeb=0;
				for (i=iDeb; i<m_iNbRows[iBook]; i++) {
					if (strWrong != null) {
						strLbl = getCellText(iBook, i, 0); // colonne de repère est la colonne 0
						if (strLbl != null && strLbl.length() > 0) {
							strLbl = "," + strLbl + ",";
						} else {
							strLbl = null;
						}
						if (strLbl != null && strWrong.indexOf(strLbl)!=-1){
							continue;
						}
					}
					Object[] o = new Object[m_iNbCols];
					for (j=0; j<m_iNbCols; j++) {
						s = getCellText(iBook, i, j);
						o[j] = s;
					}
					((DefaultTableModel) tab.getModel()).addRow(o);
				}
			}
		}
	}
	
	/**
	 * Returns the largest getLastCellNum over all rows minus one, which is the highest used column
	 * index. An empty sheet or any error gives -1.
	 */
	public int getNbColumns(Sheet sheet) {
		int iRes = 0;
		try {
			Iterator rowIter =sheet.rowIterator();
			Row r = (Row) rowIter.next();
			iRes = r.getLastCellNum();
			int col = 0;
			rowIter = sheet.rowIterator();
			while (rowIter.hasNext()) {
				col = (((Row) rowIter.next()).getLastCellNum());
				if (col>iRes) iRes = col;
			}
		} catch (Exception e) {
			iRes = 0;
		}
		return iRes-1;
	}
	
	/**
	 * Picks the reader from whichever library opened the file.
	 */
	public boolean loadSheet(int iIndex) {
		if (m_poiBook!=null) {
			return loadSheetBiff8(iIndex);
		} else {
			return loadSheetBiff5(iIndex);
		}
	}
	
	/**
	 * Copies sheet rows from rowStart onward into vLines, each with its cell texts and a
	 * normalised concatenation of the whole line. Returns 0 on success, -2 when the column count
	 * differs from the first sheet added while vLines already holds lines, and -1 on any
	 * exception. Works only on workbooks opened with POI.
	 */
	public int addSheetInArray(int iSheetNum,ArrayList<OneLineFile> vLines,int rowStart) {
		int iRes = -1;
		
		try {
			for (int a=0; a<m_poiBook.length; a++) {
				loadSheetBiff8(iSheetNum);
				if (m_iRefNbCols==0) m_iRefNbCols = m_iNbCols;
				if (vLines.size()>0 && m_iNbCols!=m_iRefNbCols) {
					return -2;
				}
				for (int i=rowStart; i<m_iNbRows[a]; i++) {
					OneLineFile o = new OneLineFile(m_iNbCols);
					for (int j=0; j<m_iNbCols; j++) {
						String s = getCellText(a, i, j);
						o.m_lstStr[j]=s;
						o.m_strFullLine.append(Globals_ims.keepOnlyCapitalUnaccentLetterDigitEnglishGreek(s));
					}
					vLines.add(o);
				}
			}
			iRes=0;
		} catch (Exception e) {
			iRes=-1;
		}
		return iRes;
	}
	
	/**
	 * Selects a POI sheet in every workbook. Each row count is getLastRowNum plus one. m_iNbCols
	 * ends as the widest highest column index plus one, so a row whose last cell number is 5 gives
	 * index 4 and then 5 columns. Asking for the current index again returns at once without
	 * re-reading, and an index past the visible count returns false.
	 */
	public boolean loadSheetBiff8(int iIndex) {
		boolean bOK = true;
		if (iIndex==m_iActSheet) return true;
		if (iIndex>=m_iNbSheets) return false;
		m_iActSheet = iIndex;
		m_iNbCols = 0;
		for (int iB=0; iB<m_poiBook.length; iB++) {
			m_iNbRows[iB] = 0;
			try {
				m_poiSheet[iB] = m_poiBook[iB].getSheetAt(iIndex);
			} catch (OutOfMemoryError oom) {
				themsg.showMsg2("Erreur: Out of Memory");
				return false;
			}
			int iNbCols = getNbColumns(m_poiSheet[iB]);
			int iNbRows = m_poiSheet[iB].getLastRowNum();
			m_iNbRows[iB] += iNbRows;
			m_iNbCols = (iNbCols>m_iNbCols ? iNbCols : m_iNbCols);
			m_iNbRows[iB]++;
		}
		m_iNbCols++;
		return bOK;
	}

	/**
	 * jxl counterpart of loadSheetBiff8. The reported sheet size is trimmed by scanning back for
	 * the last row, and then the last column, that holds any text.
	 */
	public boolean loadSheetBiff5(int iIndex) {
		boolean bOK = true;
		if (iIndex==m_iActSheet) return true;
		if (iIndex>=m_iNbSheets) return false;
		m_iActSheet = iIndex;
		m_iNbCols = 0;
		for (int iB=0; iB<m_book.length; iB++) {
			m_iNbRows[iB] = 0;
			try {
				m_sheet[iB] = m_book[iB].getSheet(iIndex);
			} catch (OutOfMemoryError oom) {
				themsg.showMsg2("Erreur: Out of Memory");
				return false;
			}
			int iNbCols = m_sheet[iB].getColumns();
			int iNbRows = m_sheet[iB].getRows();
			jxl.Cell cel;
			String s = null;
			boolean bEndR = false, bEndC = false;
			int iMaxCol = iNbCols -1;
			
			// recherche de la dernière ligne non vide
			for (int i=iNbRows-1; i>=0; i--) {
				for (int j=iMaxCol; !bEndR&&j>=0; j--) {
					cel = m_sheet[iB].getCell(j, i);
					if (cel!=null) {
						s = cel.getContents();
						if (s!=null && s.length()>0) {
							// The row index becomes the count only after the ++ below, so a last
							// filled row at index 11 gives 12 rows.
							iNbRows = i;
							bEndR = true;
						}
					}
				}
				if (bEndR) break;
			}
			m_iNbRows[iB] += iNbRows;
			
			// recherche de la dernière colonne non vide
			for (int j=iNbCols-1;j>=0; j--) {
				for (int i=iNbRows-1; !bEndC&&i>=0; i--) {
					cel = m_sheet[iB].getCell(j, i);
					if (cel!=null) {
						s = cel.getContents();
						if (s!=null && s.length()>0) {
							// As with rows, the index found here becomes a count once m_iNbCols is
							// incremented.
							iNbCols = j;
							bEndC = true;
						}
					}
				}
				if (bEndC) break;
			}
			
			m_iNbCols = (iNbCols>m_iNbCols ? iNbCols : m_iNbCols);
			m_iNbRows[iB]++;
		}
		m_iNbCols++;
		return bOK;
	}
	
	public int getActiveSheet() {
		return m_iActSheet;
	}
	
	public int getNbSheets() {
		return m_iNbSheets;
	}
	
	/**
	 * Drops POI references and closes jxl workbooks. It resets the selection so the next loadSheet
	 * reads its sheet again, but it leaves the row counts and file names as they are.
	 */
	public void closeFile() {
		int i=0;
		if (m_poiBook!=null) {
			for (i=0; m_poiBook!=null && i<m_poiBook.length; i++) {
				if (m_poiBook[i]!=null) {
					m_poiBook[i] = null;
				}
			}
		} else {
			for (i=0; m_book!=null && i<m_book.length; i++) {
				if (m_book[i]!=null) {
					m_book[i].close();
					m_book[i]=null;
				}
			}
		}
		m_iActSheet = -1;
		m_iNbSheets = 0;
	}
	
}
