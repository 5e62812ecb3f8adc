package co.ralvenor.mobile.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import co.ralvenor.mobile.utils.C5SerialUtils;

/**
 * This {@link TextWatcher} is responsible to handle {@link EditText} input behaviour during the
 * serial number text input field.
 */

public class SerialFieldInputListener implements TextWatcher {

    private final EditText serialInput;

    private String beforeChangeSerial;
    private String beforeChangeText;

    public SerialFieldInputListener(EditText serialInput) {
        this.serialInput = serialInput;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saves the digits and raw text before the edit so afterTextChanged can detect a deleted
        // dash.
        beforeChangeSerial = extractNumbers(s.toString());
        beforeChangeText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        serialInput.setError(null);
    }

    @Override
    public void afterTextChanged(Editable editable) {

        String text = editable.toString();
        int selectionEnd = serialInput.getSelectionEnd();

        boolean atEnd = selectionEnd == editable.length();

        String serial = extractNumbers(text);

        // If the digits are unchanged, only a dash changed. Deleting a trailing dash after 2 or 6
        // digits also removes the digit before it. For example, backspace on "12-" leaves "1".
        boolean oneChar = beforeChangeSerial.equals(serial);
        boolean delState = beforeChangeText.endsWith("-");
        boolean delPlace = (serial.length() == 2 || serial.length() == 6);
        boolean deletion = oneChar && delState && delPlace;

        if (deletion) {
            serial = new StringBuilder(serial).deleteCharAt(serial.length() - 1).toString();
        }

        serial = C5SerialUtils.buildSerialString(serial);

        // setText calls this watcher again. This check stops that second pass once the text
        // already matches its formatted form.
        if (!text.equals(serial)) {
            serialInput.setText(serial);

            // we must ensure that final string do not exceed selectionEnd
            int cursorPos = Math.min(selectionEnd, serial.length());

            // if user clicks at the end or deletes characters at the end adjust cursor
            if (atEnd && serial.endsWith("-")) {
                cursorPos += 1;
            }

            // The second pass may have shortened the text again, so the field's own length bounds
            // the cursor.
            serialInput.setSelection(Math.min(cursorPos, serialInput.length()));
        }
    }

    /**
     * @param value - a String Serial
     * @return only the digits contained in the value
     */
    private String extractNumbers(String value) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char symbol = value.charAt(i);
            if (symbol >= '0' && symbol <= '9') {
                builder.append(symbol);
            }
        }
        return builder.toString();
    }

}
