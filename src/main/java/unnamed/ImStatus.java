/*
 * Three sign-in states in order: not signed in, signing in, signed in.
 */
package unnamed;

/** IM sign-in state. */
public enum ImStatus {
    IM_STATUS_NON_LOGIN,
    IM_STATUS_LOGIN_ING,
    IM_STATUS_LOGIN_ED
}
