/*
 * Lists three providers, each mapped to a lowercase productType string.
 */
package zenvabex.core.models

enum class PageProductProvider(val productType: String) {
    GIAP("google"),
    HIAP("huawei"),
    ZOTLO("zotlo")
}
