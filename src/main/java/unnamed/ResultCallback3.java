package unnamed;

/**
 * Success and failure each carry one string payload.
 */
public interface ResultCallback3 {
    void onSuccess(String str);
    void onFailure(String str);
}
