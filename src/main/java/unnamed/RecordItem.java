/*
 * Base for items whose int id is read from a stream; subclasses supply process.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class RecordItem {

	public int id;
	
	public int getId() {
		return this.id;
	}
	
	public void readFrom(DataInputStream reader) throws IOException{
		this.id = reader.readInt();
	}
	
	public abstract void process();
	
}
