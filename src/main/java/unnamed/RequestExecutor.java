/*
 * Sends a BaseRequest through the NetworkClient singleton and wraps the outcome in a Response
 * holding either a value or a NaviException. execute picks one of three paths by request mode; all
 * follow one sequence: make the request, treat a null reply or status 400 and above as an error,
 * report it through ErrorHandler, and release the raw response and request in a finally block.
 * executeSimple never parses the body, while executeOkHttp and executeDefault parse it unless the
 * request asks for the raw reply.
 */
package unnamed;

/**
 * Runs a request RequestBuilder built over the app's NetworkClient (every mode uses it). Each
 * entry point turns a failure into an error Response rather than throwing.
 */
public final class RequestExecutor {

    /**
     * Success here carries the string "success" rather than parsed data, with the raw reply
     * attached.
     */
    public static <T> Response<T> executeSimple(BaseRequest request) {
        RawResponse response = null;
        try {
            response = NetworkClient.getInstance().makeRequest(request);
            if (response == null) {
                NaviException e = new NaviException();
                ErrorHandler.reportError(e);
                return new Response<>(e);
            } else if (response.getStatusCode() >= 400) {
                NaviException e = new NaviException(response);
                ErrorHandler.reportHttpError(e, request, response.getStatusCode());
                Response<T> resp = new Response<>(e);
                resp.setRawResponse(response);
                return resp;
            } else {
                Response resp = new Response<>("success");
                resp.setRawResponse(response);
                return resp;
            }
        } catch (NaviException e) {
            NaviException naviException = new NaviException(e);
            ErrorHandler.reportError(naviException);
            return new Response<>(naviException);
        } catch (Exception e) {
            NaviException naviException = ErrorHandler.wrapException(e);
            return new Response<>(naviException);
        } finally {
            // Runs on every path, including the early returns, so release may receive a null
            // response.
            IoUtils.release(response, request);
        }
    }

    public static <T> Response<T> execute(BaseRequest request) {
        // Mode 0 selects executeDefault, 1 executeSimple, 2 executeOkHttp; any other mode returns
        // an error Response without sending anything.
        switch (request.getRequestMode()) {
            case 0:
                return executeDefault(request);
            case 1:
                return executeSimple(request);
            case 2:
                return executeOkHttp(request);
            default:
                return new Response<>(new NaviException());
        }
    }

    public static <T> Response<T> executeOkHttp(BaseRequest request) {
        RawResponse response = null;
        Response<T> result;
        try {
            response = NetworkClient.getInstance().makeRequest(request);
            if (response == null) {
                NaviException e = new NaviException();
                ErrorHandler.reportError(e);
                return new Response<>(e);
            }

            // A request that wants the raw reply gets it before the status check, so even a 500
            // comes back as a value, not an error.
            if (request.getResponseType() == ResponseType.OK_HTTP_RESPONSE) {
                Response resp = new Response<>(response);
                resp.setRawResponse(response);
                return resp;
            }

            if (response.getStatusCode() >= 400) {
                NaviException e = new NaviException(response);
                ErrorHandler.reportHttpError(e, request, response.getStatusCode());
                Response<T> resp = new Response<>(e);
                resp.setRawResponse(response);
                return resp;
            }

            // The cast is unchecked: parseResponse decides the actual payload type, and a mismatch
            // surfaces only where the caller reads it.
            result = (Response<T>) request.parseResponse(response);
            result.setRawResponse(response);
        } catch (NaviException e) {
            // Unlike executeDefault, the caught NaviException is reported and returned as is
            // rather than wrapped in a new one.
            ErrorHandler.reportError(e);
            return new Response<>(e);
        } catch (Exception e) {
            NaviException naviException = ErrorHandler.wrapException(e);
            return new Response<>(naviException);
        } finally {
            IoUtils.release(response, request);
        }
        return result;
    }

    public static <T> Response<T> executeDefault(BaseRequest request) {
        RawResponse response = null;
        Response<T> result;
        try {
            response = NetworkClient.getInstance().makeRequest(request);
            if (response == null) {
                NaviException e = new NaviException();
                ErrorHandler.reportError(e);
                return new Response<>(e);
            }

            if (request.getResponseType() == ResponseType.OK_HTTP_RESPONSE) {
                Response resp = new Response<>(response);
                resp.setRawResponse(response);
                return resp;
            }

            if (response.getStatusCode() >= 400) {
                NaviException e = new NaviException(response);
                ErrorHandler.reportHttpError(e, request, response.getStatusCode());
                Response<T> resp = new Response<>(e);
                resp.setRawResponse(response);
                return resp;
            }

            result = (Response<T>) request.parseResponse(response);
            result.setRawResponse(response);
        } catch (NaviException e) {
            NaviException naviException = new NaviException(e);
            ErrorHandler.reportError(naviException);
            return new Response<>(naviException);
        } catch (Exception e) {
            NaviException naviException = ErrorHandler.wrapException(e);
            return new Response<>(naviException);
        } finally {
            IoUtils.release(response, request);
        }
        return result;
    }
}
