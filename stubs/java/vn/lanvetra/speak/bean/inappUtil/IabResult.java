// Stand-in for the in-app billing helper (the Play billing service is not rebuilt): the result of a billing call.
package vn.lanvetra.speak.bean.inappUtil;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** Response 0 is success, anything else a failure. */
    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
