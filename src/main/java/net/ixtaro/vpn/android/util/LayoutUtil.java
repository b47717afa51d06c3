/*
 * Sets a TextView's text to a joined string that is underlined and colored from end to end.
 */
package net.ixtaro.vpn.android.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class LayoutUtil {

    // 두 문자열을 이어 붙여 지정한 색의 밑줄 텍스트로 표시한다.
    public static void setColorUnderline(String first, String second, String color, TextView textView){
        SpannableString content = new SpannableString(first + second);
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything it cannot parse. Both spans run from 0 to the full
        // length.
        content.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(content);
    }

}
