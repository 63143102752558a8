// Part of the stand-in backend (stubs/server) for the app's tests and start example: a refused request.
package backend;

/** Thrown by endpoints (and {@link Request#user()}); the server answers status 1 with this message. */
public class Failure extends RuntimeException {

    public Failure(String message) {
        super(message);
    }
}
