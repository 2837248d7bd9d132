/*
 * Stand-in for the host's API: the files of an object.
 */
package matrix.db;

import java.util.Vector;

public class FileList extends Vector<File> {

	private static final long serialVersionUID = 1L;
}
