// Stand-in for Adyeshach's ManagerType: which entity manager to use.
package ink.ptms.adyeshach.core.entity.manager

enum class ManagerType { TEMPORARY }
