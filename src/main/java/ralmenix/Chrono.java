package ralmenix;

public class Chrono {
	private static long startTime, endTime;

	public static void start() {
		startTime = System.currentTimeMillis();
	}
	public static void showTime(String strLib) {
		endTime = System.currentTimeMillis();
		System.out.println(String.format("%s: %d ms", strLib, endTime - startTime));
	}

	private static long durationTime;
	public static void sumStart() {
		durationTime = 0;
	}
	public static void sumFrom() {
		start();
	}
	public static void sumTo() {
		durationTime += System.currentTimeMillis() - startTime;
	}
	public static void sumShow(String strLib) {
		System.out.println(String.format("%s: %d ms", strLib, durationTime));
	}
}
