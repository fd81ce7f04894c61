/*
 * Parses numeric text with a fallback value, and limits an EditText to a decimal with at most two
 * fractional digits and no superfluous leading zero.
 */
package com.renrimex.shangyitong.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Some utilities to handle text input
 */
public class InputUtils {
    public static int parseIntOrDefault(String string, int defaultValue) {
        // Only plain digits pass, so signs, spaces and -5 return the default. A digit string too
        // large for int, such as 99999999999, passes the regex, but parseInt throws and the
        // default is returned.
        if (!TextUtils.isEmpty(string) && string.matches("^\\d+$")) {
            try {
                return Integer.parseInt(string);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String string, long defaultValue) {
        // Same rule as parseIntOrDefault, over the long range.
        if (!TextUtils.isEmpty(string) && string.matches("^\\d+$")) {
            try {
                return Long.parseLong(string);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public static double parseDoubleOrDefault(String string, double defaultValue) {
        // Accepts 12, 12.5 and .5 (read as 0.5) and rejects 5., a lone point and signed values;
        // for an over-long digit string parseDouble returns infinity rather than throwing.
        if (!TextUtils.isEmpty(string) && string.matches("^(\\d+)?(\\.\\d+)?$")) {
            return Double.parseDouble(string);
        } else {
            return defaultValue;
        }
    }


    // limit decimal input on edit text
    public static void limitDecimalInput(final EditText editText)
    {
        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Calling setText inside this callback re-enters the watcher with the new text. Each
            // rewrite produces text that the same checks accept, so the recursion ends after one
            // extra pass.
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // limit to only 2 digits after the decimal point
                if (arg0.toString().contains("."))
                {
                    // The number of digits after the point is the length minus one minus the
                    // point's index: 12.345 gives 6-1-2=3, so the text is cut to 12.34 and the
                    // cursor moves to the end.
                    if (arg0.length() - 1
                            - arg0.toString().indexOf(".") > 2)
                    {
                        arg0 = arg0.toString().subSequence(0,
                                arg0.toString().indexOf(".") + 3);
                        editText.setText(arg0);
                        editText.setSelection(arg0.length());

                    }

                }
                // handle the case when input is .
                if(arg0.toString().trim().substring(0).equals("."))
                {
                    // A lone point becomes 0. with the cursor placed after it.
                    arg0 = "0" + arg0;
                    editText.setText(arg0);
                    editText.setSelection(2);
                }

                // handle leading zeros such as 000000
                if (arg0.toString().startsWith("0")
                        && arg0.toString().trim().length()>1)
                {
                    // A leading zero followed by anything other than a point is reduced to just 0,
                    // so 05 becomes 0, while 0.5 is kept.
                    if(!arg0.toString().substring(1, 2).equals("."))
                    {
                        editText.setText(arg0.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

        });
    }
}
