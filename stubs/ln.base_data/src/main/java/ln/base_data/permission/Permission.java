// Stand-in for the outside module ln.base_data: a named permission; equal names are equal permissions.
package ln.base_data.permission;

public record Permission(String name) {
}
