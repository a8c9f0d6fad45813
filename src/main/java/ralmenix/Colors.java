package ralmenix;

import java.awt.Color;

public class Colors {
	public final static Color colBlueMenu = new Color(103, 139, 176);
	public final static Color colBlueButton = new Color(116, 116, 116);
	
	public final static Color colBluePanel = new Color(171, 193, 214);
	
	public final static Color colLstLine1 = new Color(225, 237, 253);
	public final static Color colLstLine2 = new Color(242, 249, 254);
	public final static Color colLstSelLine1 = new Color(49, 106, 197);
	public final static Color colLstSelLine2 = new Color(79, 136, 227);
}
