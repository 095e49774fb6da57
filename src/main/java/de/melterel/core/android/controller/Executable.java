package de.melterel.core.android.controller;

// ------------------------------------------------------------------------------
public interface Executable {

  /**
   * @param inThrowable
   */
  public abstract void onError(Throwable inThrowable);

  /**
   * @throws Exception
   */
  public abstract void run() throws Exception;

  // ------------------------------------------------------------------------------
  /**
   * closure with a part that runs on the UI-Thread
   */
  // ------------------------------------------------------------------------------
  public interface BackgroundProcess
          extends Executable {

    /**
     * run this on the UI-Thread
     */
    public void runOnUiThread();
  }

  // ------------------------------------------------------------------------------
  /**
   * abstract closure class
   */
  // ------------------------------------------------------------------------------
  public abstract class AbstractBackgroundProcess
          implements Executable.BackgroundProcess {

    /**
     * This is empty by default, so a subclass only needs run and onError when it has nothing to do
     * on the UI thread.
     */
    public void runOnUiThread() {
    }
  }
}
