package unnamed;

/**
 * Accumulates wall-clock milliseconds. While paused, ticks are skipped, and lastTick is moved to
 * the resume time so that paused time is never counted.
 */
public class StopWatch {
	public long elapsed;
	public long lastTick;
	public boolean running;
	public boolean paused;
	
	public void reset() {
		elapsed = 0;
		running = true;
		paused = false;
		lastTick = now();
	}
	
	public void onUpdate() {
	}
	
	public long now() {
		return System.currentTimeMillis();
	}
	
	public void stop() {
		running = false;
	}
	
	/**
	 * Adds the time since the last tick and moves the mark forward, so no interval is counted
	 * twice.
	 */
	public void accumulate() {
		long current = now();
		elapsed += current - lastTick;
		lastTick = current;
	}
	
	public void tickIfRunning() {
		if (paused || !running) {
			return;
		}
		accumulate();
	}
	
	public void resetTimer() {
		reset();
	}
	
	/**
	 * The time up to the pause is counted first; calling it again while already paused just moves
	 * the mark.
	 */
	public void markPaused() {
		if (!paused) {
			tickIfRunning();
			paused = true;
			lastTick = now();
		} else {
			lastTick = now();
		}
	}
	
	public void markResumed() {
		lastTick = now();
		paused = false;
	}
}
