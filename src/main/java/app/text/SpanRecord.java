/*
 * Plain mutable holder for one span's range, flags, text, style, parcelable form and metadata,
 * with no checks between fields.
 */
package app.text;

import android.text.ParcelableSpan;
import android.text.style.CharacterStyle;

import app.spans.SpanMetadata;

public final class SpanRecord {

    public int start;
    public int end;
    public CharacterStyle characterStyle;
    public int flags;
    public String text;
    public SpanMetadata metadata;
    public ParcelableSpan parcelableSpan;
}
