/*
 * Connection-like class whose transaction methods do nothing; createStatement returns a new
 * MyHttpStatement.
 */
package ralmenix;

public class MyHttpConnection {
	public void setAutoCommit(boolean bCommit) throws Exception{}
	public void rollback() throws Exception{}
	public MyHttpStatement createStatement() throws Exception{ return new MyHttpStatement(); }
}
