/*
 * Row of string fields filled slot by slot with push and resizable in place. refreshFullLine
 * flattens the row into uppercase text in m_strFullLine, with a tab after each field.
 */
package ralmenix;

public class OneLineFile
{
	String  	m_lstStr[];
	StringBuilder	m_strFullLine;	// pre-compute de la chaine basée sur la chaine originale
	/**
	 * Static, so shared by every row: after new OneLineFile(5), a new OneLineFile(0) also gets 5
	 * slots, and resize changes the length that later rows use.
	 */
	static int m_iLen = 0;
	static int m_iType = 0;
	int  m_iPos = 0;

	public OneLineFile(int len) {
		if ( len != 0 )
			m_iLen = len;
		m_lstStr = new String[m_iLen];
		for ( int i = 0; i < m_iLen; i++ )
			m_lstStr[i] = "";
		m_iType = 0;
		m_iPos = 0;
		m_strFullLine = new StringBuilder();
	}

	public void push(String strVal) {
		// Slots fill in call order, and a push past the last slot throws
		// ArrayIndexOutOfBoundsException.
		m_lstStr[ m_iPos++ ] = strVal;
	}

	public void resize(int newLen) {
		int iOldLen = m_lstStr.length;
		m_iLen = newLen;
		m_lstStr = (String[])resizeArray(m_lstStr,newLen);
		// Only the slots added by growing start as empty strings; shrinking drops the trailing
		// values.
		for ( int i = 0; i < newLen-iOldLen; i++ ) {
			m_lstStr[iOldLen+i] = "";
        }
	}
	 private Object resizeArray (Object oldArray, int newSize) {
		    int oldSize = java.lang.reflect.Array.getLength(oldArray);
		    Class elementType = oldArray.getClass().getComponentType();
		    Object newArray = java.lang.reflect.Array.newInstance(
		          elementType,newSize);
		    int preserveLength = Math.min(oldSize,newSize);
		    if (preserveLength > 0)
		      System.arraycopy (oldArray,0,newArray,0,preserveLength);
		    return newArray;
		  }

	public void refreshFullLine() {
		if ( m_strFullLine == null )
			return;
		for (int i=0; i<m_lstStr.length; i++) {
			// A null slot adds an empty field, so the tab positions stay aligned with the slot
			// indexes.
			m_strFullLine.append( m_lstStr[i] == null ? "" : JSuggestField.removeDiacritic(m_lstStr[i].toUpperCase()));
			m_strFullLine.append("\t");
		}
	}
}
