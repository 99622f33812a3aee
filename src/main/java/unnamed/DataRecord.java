package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Base record that holds one int read from a stream, with empty init, step and dispose hooks for
 * subclasses.
 */
public class DataRecord {
	
	public int value;
	
	public DataRecord(){}
	
	protected void readFrom(DataInputStream in) throws IOException{
		value = in.readInt();
	}
	
	public void onInit(){};
	
	public void onStep(){};
	
	public void onDispose(){};
}
