// Stand-in for the outside module ln.ui_svg: required by the project but none of it is used, so it is empty.
module ln.ui_svg {
}
