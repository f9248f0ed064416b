/*
 * Prints a message to standard output only when the static filter's level code is at least
 * LOG_INFO's 6, so the default, LOG_DISABLED (-1), prints nothing.
 */
package tw.com.evvelio.util;

public class Log {

	public enum LogLevel {
		LOG_DISABLED(-1), LOG_EMERG(0), LOG_ALERT(1), LOG_CRIT(2), LOG_ERR(3), LOG_WARNING(4), LOG_NOTICE(5), LOG_INFO(6), LOG_DEBUG(7);

		private final int levelCode;

		LogLevel(int levelCode) {
			this.levelCode = levelCode;
		}

		public int getLevelCode() {
			return levelCode;
		}
	}

	public static LogLevel LogLevelFilter = LogLevel.LOG_DISABLED;

	public static void DLOG_INFO(String message) {
		if (LogLevelFilter.getLevelCode() >= LogLevel.LOG_INFO.getLevelCode())
			System.out.println(message);
	}
}
