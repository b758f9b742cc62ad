// Stand-in for the outside module _vm: loads resources by URI path from those registered (register is the host's
// call); an unknown path gives null, a resource of another type a ResourceException.
package calnolio.plaf.jre.service.res;

import calnolio.api.rest.Resource;
import calnolio.api.rest.exceptions.ResourceException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ln.base_data.uri.URIPath;

public final class ResourceUtil {

  private static final Map<URIPath, Resource> RESOURCES = new ConcurrentHashMap<>();

  private ResourceUtil() {
  }

  public static void register(Resource resource) {
    RESOURCES.put(resource.getPath(), resource);
  }

  public static Resource tryLoadResource(Class<? extends Resource> type, URIPath path) throws ResourceException {
    final Resource resource = RESOURCES.get(path);
    if (resource != null && !type.isInstance(resource))
      throw new ResourceException(path.stringValue() + " is a " + resource.getClass().getName());
    return resource;
  }
}
