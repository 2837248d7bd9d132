/*
 * Stand-in, not a host class: steps through the results of a query; the host's iterators and the
 * migration tool's adapters of them extend it.
 */
package matrix.db;

import java.util.Iterator;

public class ResultIterator<T> implements Iterator<T> {

	private final Iterator<T> _results;

	public ResultIterator(Iterator<T> results) {
		_results = results;
	}

	@Override
	public boolean hasNext() {
		return _results.hasNext();
	}

	@Override
	public T next() {
		return _results.next();
	}
}
