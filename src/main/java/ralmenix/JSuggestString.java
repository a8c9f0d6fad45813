package ralmenix;

import java.awt.event.ActionListener;

import javax.swing.JTextField;

// text field of a suggest column of strings: the typed string is the choice, validated by Enter
public class JSuggestString extends JTextField {

	public void addSelectionListener(ActionListener listener) {
		// Enter in the field fires the ActionEvent, so listeners are registered the same way as on
		// JSuggestField.
		addActionListener(listener);
	}
}
