/*
 * Looks up a RecordItem by its integer id.
 */
package unnamed;

public interface ItemFactory {

	RecordItem getItem(int id);
	
}
