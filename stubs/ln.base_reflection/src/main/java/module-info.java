// Stand-in for the outside module ln.base_reflection: creating objects by class name through reflection.
module ln.base_reflection {
    exports ln.base_reflection;
}
