// Stand-in for screen casting (a device, not rebuilt): the search never finds a device.
package cast;

import java.util.Collections;
import java.util.List;

public class CastBrowser {
    public List<String> search() {
        return Collections.emptyList();
    }
}
