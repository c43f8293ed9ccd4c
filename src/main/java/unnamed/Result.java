package unnamed;

/** The outcome of an api call, delivered through a PendingResultBase. */
public interface Result {
}
