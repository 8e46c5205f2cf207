/*
 * Resolves an id string to an int index; each implementation decides what an unknown id returns.
 */
package app.upload.contract;

public interface IdIndexLookup {
    int getIndexByID(String pic_id);
}
