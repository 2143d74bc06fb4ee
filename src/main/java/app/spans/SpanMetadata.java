package app.spans;

/** What is known of a span beside its range and style (SpanRecord.metadata). */
public final class SpanMetadata {
}
