package unnamed;

/** Receives the result of a pending call. */
public interface ResultListener<R extends Result> {
    void onResult(R result);
}
