package ralmenix;

public class ChronoObj {
	private long startTime, endTime;

	public void start() {
		startTime = System.currentTimeMillis();
	}
	
	public int showTime(String strLib) {
		endTime = System.currentTimeMillis();
		System.out.println(String.format("%s: %d ms", strLib, endTime - startTime));
		
		return (int)((endTime - startTime) / 1000);
	}
	
	private long durationTime;
	public void sumStart() {
		durationTime = 0;
	}
	public void sumFrom() {
		start();
	}
	
	public void sumTo() {
		durationTime += System.currentTimeMillis() - startTime;
	}
	
	public void sumShow(String strLib) {
		System.out.println(String.format("%s: %d ms", strLib, durationTime));
	}
}
