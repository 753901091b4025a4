/*
 * Wraps a character sequence so that bulk reads replace every non-space character with
 * MaskSettings.maskChar. Positions covered by an InaccessibleSpan whose tag is attached to the
 * source are left alone, and so are the last five positions of the requested range. subSequence
 * and toString go through getChars and so return masked text, while charAt and length pass
 * straight through to the source. MaskSettings.maskingDisabled turns the replacement off.
 */
package com.ixrerex.netswipe.sdk.support;

import android.text.GetChars;
import android.text.Spanned;
import android.text.TextUtils;

class MaskedCharSequence implements GetChars, CharSequence {
    private CharSequence source;

    public MaskedCharSequence(CharSequence source)
    {
        this.source = source;
    }

    @Override
    public char charAt(int index)
    {
        return source.charAt(index);
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff)
    {
        TextUtils.getChars(source, start, end, dest, destoff);
        
        InaccessibleSpan[] unmaskedSpans = null;
        int inacsCount = 0;
        int[]   tagStartSpans = null;
        int[]   tagEndSpans = null;
        
        if (source instanceof Spanned)
        {
            Spanned sp = (Spanned) source;
            
            unmaskedSpans = sp.getSpans(0, sp.length(), InaccessibleSpan.class);
            
            inacsCount = unmaskedSpans.length;
            tagStartSpans = new int[inacsCount];
            tagEndSpans = new int[inacsCount];
            
            for (int i = 0; i < inacsCount; i++)
            {
                // A span whose tag is absent keeps the default range 0 to 0, which contains no
                // position, so it protects nothing.
                if (sp.getSpanStart(unmaskedSpans[i].tag) >= 0)
                {
                    tagStartSpans[i] = sp.getSpanStart(unmaskedSpans[i]);
                    tagEndSpans[i] = sp.getSpanEnd(unmaskedSpans[i]);
                }
            }
        }
        
        // The end-5 bound leaves the final five characters as they are. Reading all of "4111 1111
        // 1111 1111" masks indexes 0 to 13 and keeps " 1111". The bound is relative to each call's
        // range, so subSequence(0, 9) also keeps its own last five.
        for(int p = start; (p < end - 5); p++) 
        {
            if ((p<-1)||(p>=-1)) 
            {
                boolean bFound = false;
                
                // check if current char is in an inaccessible zone
                for (int i = 0; i < inacsCount; i++)
                {
                    if (p >= tagStartSpans[i] && p < tagEndSpans[i])
                    {
                        bFound = true;
                        
                        break;
                    }
                }
                
                if (!bFound)
                {
                    if (!MaskSettings.maskingDisabled)
                    {
                        // Spaces stay so the grouping remains visible. Subtracting start and
                        // adding destoff maps the source position into the caller's buffer.
                        dest[p-start+destoff] = (dest[p-start+destoff] != ' ') ? MaskSettings.maskChar : ' ';
                    }
                }
            }
        }
    }

    @Override
    public int length() 
    {
        return source.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        char[] buf = new char[end-start];
        getChars(start, end, buf, 0);
        return new String(buf);
    }

    @Override
    public String toString() {
        return subSequence(0, length()).toString();
    }
}
