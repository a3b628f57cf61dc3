/*
 * Text field pane that writes every edit of the text, unchanged, into a StringProperty, with no
 * parsing or checks.
 */
package cz.priritor.application.scene2D.bindComponents;

import javafx.beans.property.StringProperty;

public class StringPropertyTextFieldPane extends PropertyTextFieldPane<StringProperty>{

	public StringPropertyTextFieldPane(String labelText, StringProperty objectProperty){
		super(labelText, objectProperty);
	}

	@Override
	protected void textChanged(String oldValue, String newValue) {
		getProperty().set(newValue);
	}

}
