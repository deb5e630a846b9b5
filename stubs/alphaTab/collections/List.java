// Stand-in for alphaTab's collections.List (alphaTab is not rebuilt here): a growable list that
// can be iterated, with the members the project calls.
package alphaTab.collections;

import java.util.ArrayList;
import java.util.Iterator;

public class List<T> implements Iterable<T> {

    private final ArrayList<T> items = new ArrayList<>();

    public List() {
    }

    public int getLength() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public void push(T item) {
        items.add(item);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
