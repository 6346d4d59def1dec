/*
 * Holds a fixed provider name and returns it through getProviderName.
 */
package auth.signin

object SignInProvider {
    private val providerName: String = "SignInWithApple";
    public fun getProviderName():String {
        return  this.providerName
    }
}
