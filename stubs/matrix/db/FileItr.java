/*
 * Stand-in for the host's API: steps through a FileList; next() moves to the following file and
 * says whether there was one, obj() gives it.
 */
package matrix.db;

import java.util.Iterator;

public class FileItr {

	private final Iterator<File> _files;

	private File _current;

	public FileItr(FileList files) {
		_files = files.iterator();
	}

	public boolean next() {
		_current = _files.hasNext() ? _files.next() : null;
		return _current != null;
	}

	public Object obj() {
		return _current;
	}
}
