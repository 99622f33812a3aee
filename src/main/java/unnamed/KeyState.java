/*
 * Turns key codes and touch positions into bits of an int mask and derives press, release and hold
 * masks for each update. Constructing a KeyState fills the static tables keyCodeMap, keyCodeOffset
 * and regionTable from a resource or from defaultMap, and keyToBit and pointToBit depend on them.
 * Canvas callbacks set and clear bits in keyState and queue released bits in pendingReleases.
 * updateEvents then compares the merged mask with the previous one and stores justPressed,
 * justReleased and held, which clearEvents resets to zero.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class KeyState {
	// 动作键位
	public static final int BIT_0 = 0x00000001;
	public static final int BIT_1 = 0x00000002;
	public static final int BIT_2 = 0x00000004;
	public static final int BIT_3 = 0x00000008;
	public static final int BIT_4 = 0x00000010;
	public static final int BIT_5 = 0x00000020;
	public static final int BIT_6 = 0x00000040;
	public static final int BIT_7 = 0x00000080;
	public static final int BIT_8 = 0x00000100;
	public static final int BIT_9 = 0x00000200;
	public static final int BIT_10 = 0x00000400;
	public static final int BIT_11 = 0x00000800;
	public static final int BIT_12 = 0x00001000;
	public static final int BIT_13 = 0x00002000;
	public static final int BIT_14 = 0x00004000;
	public static final int BIT_15 = 0x00008000;
	public static final int BIT_16 = 0x00010000;
	public static final int BIT_17 = 0x00020000;
	public static final int BIT_18 = 0x00040000;
	public static final int BIT_19 = 0x00080000;
	
	/**
	 * The mask of bits 0 through 19, the bit of any key.
	 */
	public static final int ANY_KEY_MASK = 0xFFFFF;
	
	public static final int CLEAR_MASK = -43641;

	public static int bitIndexOne = 0;
	public static int bitIndexTwo = 0;
	
	public static int reservedE = 0;
	public static int reservedF = 0;
	public static int reservedG = 0;
	public static int reservedH = 0;
	public static int reservedI = 0;
	public static int reservedJ = 0;
	public static int reservedK = 0;

	public static int justPressed;
	public static int justReleased;
	public static int held;
	
	

	/**
	 * Bits released since the last collectBits; they count as down for one more update so that
	 * short taps are seen.
	 */
	public static int pendingReleases;

	/**
	 * Bits currently down, from both keys and pointer regions.
	 */
	public static int keyState;

	/**
	 * The mask from the last updateEvents, used as the baseline for the next comparison.
	 */
	private static int previousState;

	// 内置默认键位表: 数量, 最大键值, 最小键值, 之后为 (键值, 位) 对
	private static final int[] defaultMap = {
		20, 57, -11,
		-6, 0, -7, 1, -3, 5, -4, 6, -1, 3, -2, 4, -5, 7, -11, 2,
		42, 17, 35, 19, 48, 18, 49, 8, 50, 9, 51, 10, 52, 11,
		53, 12, 54, 13, 55, 14, 56, 15, 57, 16
	};

	public int slot;

	/**
	 * Removing bits from both masks means the next updateEvents reports no release for them,
	 * unless they are still in pendingReleases.
	 */
	protected void releaseBits(int bits) {
		previousState &= ~bits;
		keyState &= ~bits;
	}

	public static int pointToBit(int x, int y) {
		if (regionTable == null)
			return 0;

		// Each region row is five ints: left, top, exclusive right, exclusive bottom and the bit
		// mask; i starts at -5 so the first step lands on row 0.
		int i = -5;

		for (int j = 0; j < regionCount; j++) {
			i += 5;

			// The first row that contains the point wins; no table or no hit gives 0.
			if ((x >= regionTable[i]) && (y >= regionTable[(i + 1)])
					&& (x < regionTable[(i + 2)])
					&& (y < regionTable[(i + 3)])) {
				return regionTable[(i + 4)];
			}
		}
		return 0;
	}

	public static void resetKeys() {
		keyState = 0;
		pendingReleases = 0;
	}

	public KeyState(String path) {
		int keyCodeMapSize;
		
		DataInputStream dataInputStream;
		// A null path or a missing resource falls back to the built-in table.
		if (path == null) {
			loadDefaultMap();
		} else {
			InputStream stream = getClass().getResourceAsStream(path);
			
			if (stream == null) {
				loadDefaultMap();
				
			} else {
				dataInputStream = new DataInputStream(stream);
				
				try {
					keyCodeMapSize = dataInputStream.readInt();
					
					int maxKeyCode = dataInputStream.readInt();
					int minKeyCode = dataInputStream.readInt();
					
					// Key codes can be negative, so they are shifted by -minKeyCode to index the
					// map; for example, a minimum of -10 and a maximum of 50 give an offset of 10
					// and 61 entries.
					keyCodeOffset = -minKeyCode;
					keyCodeMap = new int[maxKeyCode - minKeyCode + 1];
					
					int keyIndex;
					int keyValue;
					
					for (int i = 0; i < keyCodeMapSize; i++)
					{
						// In the file, each pair gives the bit index first and the key code
						// second, the reverse of the defaultMap order; the entry stores the mask 1
						// << bit.
						keyIndex = dataInputStream.readInt();
						keyValue = dataInputStream.readInt();
						keyCodeMap[keyValue + keyCodeOffset] = 1 << keyIndex;
						
						if (keyCodeMap[keyValue + keyCodeOffset] == BIT_0) {
							bitIndexOne = keyIndex;
						} else if (keyCodeMap[keyValue + keyCodeOffset] == BIT_1){
							bitIndexTwo = keyIndex;
						}
					}
					
					// The region section follows; the last int of each row is a bit index, which
					// is stored as a mask.
					regionCount = dataInputStream.readInt();
					
					if (keyCodeMapSize > 0) {
						regionTable = new int[regionCount * 5];
						int index = 0;
						for (int i = 0; i < regionCount; i++) {
							regionTable[(index++)] = dataInputStream.readInt();
							regionTable[(index++)] = dataInputStream.readInt();
							regionTable[(index++)] = dataInputStream.readInt();
							regionTable[(index++)] = dataInputStream.readInt();
							regionTable[(index++)] = (1 << dataInputStream
									.readInt());
						}
					}
					
					dataInputStream.close();
					
				} catch (IOException e) {
					// A read error is printed, and the tables keep whatever was filled before it.
					e.printStackTrace();
				}
				stream = null;
				dataInputStream = null;
			}
		}
	}

	private void loadDefaultMap() {
		int index = 0;
		int keyCodeMapSize = defaultMap[(index++)];
		int maxKeyCode = defaultMap[(index++)];
		int minKeyCode = defaultMap[(index++)];
		
		keyCodeOffset = -minKeyCode;
		keyCodeMap = new int[maxKeyCode - minKeyCode + 1];
		
		int keyIndex;
		int keyValue;
		
		for (int i = 0; i < keyCodeMapSize; i++)
		{
			keyIndex = defaultMap[(index++)];
			keyValue = defaultMap[(index++)];
			// Here the first value of each pair is the key code and the second is the bit index,
			// as the table comment describes.
			keyCodeMap[keyIndex + keyCodeOffset] = 1 << keyValue;
			
			if (keyCodeMap[keyIndex + keyCodeOffset] == BIT_0) {
				bitIndexOne = keyValue;
			} else if (keyCodeMap[keyIndex + keyCodeOffset] == BIT_1) {
				bitIndexTwo = keyValue;
			}
		}
	}

	public static void clearEvents() {
		justPressed = 0;
		justReleased = 0;
		held = 0;
	}

	public void update() {
	}

	public static int keyToBit(int keyCode) {
		int index = keyCode + keyCodeOffset;

		// Codes outside the loaded range map to 0; keyCodeMap must have been built by a KeyState
		// constructor first.
		if (index < 0 || index >= keyCodeMap.length) {
			return 0;
		}
		return keyCodeMap[index];
	}

	public int getJustPressed() {
		return justPressed;
	}

	public int getJustReleased() {
		return justReleased;
	}

	public int getHeld() {
		return held;
	}

	public static void setEvents(int pressed, int released, int held) {
		justPressed = pressed;
		justReleased = released;
		KeyState.held = held;
	}

	// 与上一次状态比较, 得出新按下、刚释放和持续按住的键位
	public static void updateEvents() {
		// Example: previous 0110 and new 0011 differ in 0101, so pressed is 0001, released is 0100
		// and held is 0010.
		int previous = previousState;
		previousState = collectBits();
		setEvents(~previous & (previous ^ previousState),
				previous & (previous ^ previousState), previous
						& previousState);
	}
	
	public static int collectBits() {
		// Taking the pending releases once and then clearing them makes a bit released before this
		// call count as down in exactly one update.
		int pending = keyState | pendingReleases;
		pendingReleases = 0;
		return pending;
	}

	public static int keyCodeOffset;

	public static int[] keyCodeMap;

	public static int[] regionTable;

	public static int regionCount;

	public static int pointerState;

}
