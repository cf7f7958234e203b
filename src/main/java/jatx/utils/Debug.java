package jatx.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of each uncaught exception to a file in the app's files directory, then
 * hands the exception on to the handler that was installed before.
 */
public class Debug {
	private static final String CRASH_FILE = "crash.txt";

	/**
	 * Installs the handler once: onCreate calls this again for every new activity, and a second
	 * handler in front of the first would write each crash twice.
	 */
	public static void setCustomExceptionHandler(Context context) {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof CustomExceptionHandler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(
				new CustomExceptionHandler(new File(context.getFilesDir(), CRASH_FILE), previous));
	}

	private static class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
		private final File mFile;
		private final Thread.UncaughtExceptionHandler mPrevious;

		CustomExceptionHandler(File file, Thread.UncaughtExceptionHandler previous) {
			mFile = file;
			mPrevious = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			try {
				PrintWriter pw = new PrintWriter(new FileWriter(mFile, true));
				e.printStackTrace(pw);
				pw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			if (mPrevious != null) {
				mPrevious.uncaughtException(thread, e);
			}
		}
	}
}
