// Stand-in for the outside module ln.base_lang: the language-level interfaces the project implements.
module ln.base_lang {
    exports ln.base_lang;
}
