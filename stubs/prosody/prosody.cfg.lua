-- Stand-in XMPP server for the udesk chat (cn.udesk XmppChatClient, Smack 4.0.7):
-- loopback only, no TLS offered, plain-password login (Smack 4.0 needs it), a MUC component.
-- Started by start.sh, which also registers the accounts the tests use.

run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
daemonize = false

data_path = "/tmp/udesk-prosody/data"
certificates = "/tmp/udesk-prosody/data"
log = { info = "/tmp/udesk-prosody/prosody.log"; error = "/tmp/udesk-prosody/prosody.err" }

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "presence"; "message"; "iq" }
modules_disabled = { "s2s"; "tls"; "posix" }

authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "localhost"

Component "conference.localhost" "muc"
