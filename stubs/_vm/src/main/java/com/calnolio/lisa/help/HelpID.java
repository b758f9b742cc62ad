// Stand-in for the outside module _vm: the ID of a help page.
package com.calnolio.lisa.help;

public record HelpID(String id) {
}
