/*
 * Maps each license Response to a result object that carries a retry flag and a message for
 * display. Authenticate reads the retry flag to keep its repeating task alive. Only the socket,
 * WSA and Busy cases set it to true, and every other case, Accept included, ends polling. All
 * cases except Unknown are singletons, so Authenticate can compare them with ==.
 */
package me.dalretor.animation.authorization

import me.dalretor.animation.libs.license.Response

sealed class AuthenticateResult(val retry: Boolean, val message: String) {



    companion object {

        /**
         * Responses not listed here fall back to a new Unknown instance whose message embeds the
         * response's toString(), so they stop polling like any other failure.
         */
        fun form(response: Response): AuthenticateResult {
            return when (response) {
                Response.BUSY -> Busy
                Response.SOCKET_ERROR_CONNECT -> SocketErrorConnect
                Response.SOCKET_ERROR_SEND -> SocketErrorSend
                Response.SOCKET_ERROR_RECEIVE -> SocketErrorReceive
                Response.ACCEPT -> Accept
                Response.WRONG_INFO -> WrongInfo
                Response.WRONG_KEY -> WrongKey
                Response.WRONG_ADDRESS -> WrongAddress
                Response.BUKKIT_PORT_UNAVAILABLE -> BukkitPortUnavailable
                Response.SOCKET_ERROR_INIT -> SocketErrorInit
                Response.SOCKET_ERROR_WSA -> SocketErrorWSA
                Response.RESOURCE_ERROR_UNCOMPRESS -> ResourceErrorUncompress
                Response.RESOURCE_ERROR_SAVING -> ResourceErrorSaving
                Response.ENTRY_CLASS_NOT_FOUND -> EntryClassNotFound
                Response.ENTRY_POINT_NOT_FOUND -> EntryPointNotFound
                Response.ENTRY_POINT_EXCEPTION -> EntryPointException
                else -> Unknown(response.toString())
            }
        }
    }

    object WrongInfo : AuthenticateResult(false, "验证失败，插件信息错误")
    object WrongKey : AuthenticateResult(false, "验证失败，授权码错误")
    object WrongAddress : AuthenticateResult(false, "验证失败，服务器地址错误")
    object BukkitPortUnavailable : AuthenticateResult(false, "验证失败，Bukkit 端口不可用")
    object SocketErrorInit : AuthenticateResult(true, "初始化 Socket 失败")
    object SocketErrorWSA : AuthenticateResult(true, "初始化 WSA 失败")
    object SocketErrorConnect : AuthenticateResult(true, "连接服务器失败")
    object SocketErrorReceive : AuthenticateResult(true, "接收数据失败")
    object SocketErrorSend : AuthenticateResult(true, "发送数据失败")
    object Busy : AuthenticateResult(true, "服务器繁忙")
    object ResourceErrorUncompress : AuthenticateResult(false, "解压资源文件失败")
    object ResourceErrorSaving : AuthenticateResult(false, "保存资源文件失败")
    object EntryClassNotFound : AuthenticateResult(false, "未找到入口类")
    object EntryPointNotFound : AuthenticateResult(false, "未找到入口方法")
    object EntryPointException : AuthenticateResult(false, "入口方法异常")
    /**
     * Accept has retry set to false so that Authenticate reaches its final branch and compares the
     * result against this object.
     */
    object Accept : AuthenticateResult(false, "验证成功")
    /**
     * Unknown is a class rather than an object, so it never equals Accept and is handled as a
     * failure.
     */
    class Unknown(message: String) : AuthenticateResult(false, "未知错误: $message")

}
