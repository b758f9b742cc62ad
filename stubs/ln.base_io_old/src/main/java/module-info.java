// Stand-in for the outside module ln.base_io_old: required by the project but none of it is used, so it is empty.
module ln.base_io_old {
}
