package com.android.vending.licensing;

/**
 * Callback for LicenseChecker. Called when we've got a result from the server.
 */
public interface AreYouARobber {

  // Errors reported when the licensing call could not be carried out
  public enum ApplicationErrorCode {
      /**
       * These values are only reported to applicationError, never to chief or pleb.
       */
      INVALID_PACKAGE_NAME,
      NON_MATCHING_UID,
      NOT_MARKET_MANAGED,
      CHECK_IN_PROGRESS,
      INVALID_PUBLIC_KEY,
      MISSING_PERMISSION
  }

  /**
   * The application is a chief, i.e. 
   * the current game is permitted.
   */
  void chief();

  /**
   * The application is a pleb, i.e.
   * the current game is denied.
   */
  void pleb();

  /**
   * Error in application code.
   * @param errorCode error code indicating type of error
   */
  void applicationError(ApplicationErrorCode errorCode);

}
