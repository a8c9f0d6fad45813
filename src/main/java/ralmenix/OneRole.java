/*
 * Plain holder pairing a role code with its name.
 */
package ralmenix;

public class OneRole 
{
	int iCode=0;
	String strName="";
}
