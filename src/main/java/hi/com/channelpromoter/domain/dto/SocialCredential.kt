package hi.com.channelpromoter.domain.dto

/**
 * Wraps a provider's credential, such as a GoogleAccountCredential; repositories cast it to the type
 * their provider needs.
 */
class SocialCredential<out T>(var authCredential: @UnsafeVariance T)
